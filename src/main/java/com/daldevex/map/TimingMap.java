/*
 * Counts down a remaining time for each key at a configurable period and evicts keys whose time
 * has run out, reporting each one through onEvicted. Entries sit in a synchronized,
 * insertion-ordered map. Each run first walks the live key set under this object's lock, copying
 * every entry at zero or below into timeOutMap and letting each other entry's Deductor lower its
 * time. It then evicts those keys and empties timeOutMap. put gives every entry its own
 * MinuteDeductor, so each run takes one unit off, and a key is removed on the run after its time
 * reaches zero.
 */
package com.daldevex.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class TimingMap<T> extends TimerTask implements Serializable {

    /**
     * The random three-digit suffix only makes thread names easier to tell apart. The timer is not
     * serialized; a deserialized map gets a new one.
     */
    private transient Timer timer = new Timer("TimingMap-" + generateKey(3), true);
    private final Map<T, TimerKey> timingMap = Collections.synchronizedMap(new LinkedHashMap<T, TimerKey>());
    private final Map<T, TimerKey> timeOutMap = Collections.synchronizedMap(new LinkedHashMap<T, TimerKey>());
    private transient boolean running = false;
    /**
     * Milliseconds between runs; scheduling throws IllegalArgumentException unless it is positive.
     * With the default of 60000, times count minutes.
     */
    private long purgeDuration;

    public TimingMap() {
        purgeDuration = 60000;
    }

    public TimingMap(long purgeDuration) {
        this.purgeDuration = purgeDuration;
    }

    /**
     * With start true the timer begins during construction, and its first run is due at once on
     * the timer thread.
     */
    public TimingMap(long purgeDuration, boolean start) {
        this.purgeDuration = purgeDuration;
        if (start) {
            start();
        }
    }

    /**
     * Returns len random decimal digits, such as 407 for len 3.
     */
    private static String generateKey(int len) {
        final Random rand = new Random();
        final StringBuilder key = new StringBuilder();
        for (int i = 0; i < len; i++) {
            key.append(rand.nextInt(10));
        }
        return key.toString();
    }

    /**
     * Once stop has cancelled the timer, calling this again makes scheduling throw
     * IllegalStateException.
     */
    public void start() {
        if (isRunning()) {
            return;
        }
        timer.scheduleAtFixedRate(this, new Date(), purgeDuration); //Run Timer task every so duration
        setRunning(true);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        timer.cancel();
        setRunning(false);
    }

    /**
     * With the default one-minute period, the two entries put with 1 drop to 0 on the first run
     * and are evicted on the second. The 70-second sleep ends before the others run out.
     */
    public static void main(String[] args) throws Exception {
        TimingMap<String> timingMap = new TimingMap<String>();

        timingMap.put("user1@mail.example", new Long(50));
        timingMap.put("user2@mail.example", new Long(11));
        timingMap.put("user3@mail.example", new Long(5));
        timingMap.put("user4@mail.example", new Long(1));
        timingMap.put("user5@mail.example", new Long(1));

        timingMap.start();

        Thread.sleep(70000L);
    }

    /**
     * Not synchronized as a whole: each of the two steps takes this lock on its own, so other
     * threads can act on the map between them.
     */
    public void run() {

        performDeductions();
        evictSelected();
    }

    private void evictSelected() {
        synchronized (this) {
            Iterator<T> it = timeOutMap.keySet().iterator();
            while (it.hasNext()) {
                T object = it.next();
                evictObject(object);
            }
            // Cleared after the walk rather than per key, since removing from timeOutMap while
            // iterating its key set would break the iterator.
            timeOutMap.clear();
        }
    }

    private synchronized void performDeductions() {
        if (isEmpty()) {
            return;
        }

        // keySet is the live view, not a copy. The walk holds this lock, which put and remove also
        // need, so they wait until it ends.
        Iterator<T> it = keySet().iterator();
        while (it.hasNext()) {
            T key = it.next();
            if (isTimeOut(key)) {
                timeOutMap.put(key, get(key));
            } else {
                deductOneMinute(key);
            }
        }
    }


    public static final class TimerKey implements Serializable {
        private Long time;
        private Deductor deductor;

        public TimerKey(Long time, Deductor deductor) {
            this.time = time;
            this.deductor = deductor;
        }

        public Deductor getDeductor() {
            return deductor;
        }

        public void setDeductor(Deductor deductor) {
            this.deductor = deductor;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return " Remaining Time: " + getTime().toString();
        }
    }

    private synchronized void deductOneMinute(T o) {
        TimerKey timerKey = get(o);
        if (timerKey.getDeductor() != null) {
            timerKey.setTime(timerKey.getDeductor().deduct(timerKey.getTime()));
        }
    }

    private synchronized boolean isTimeOut(T o) {
        TimerKey timerKey = get(o);
        if ((timerKey.getTime().intValue() == 0 || timerKey.getTime().intValue() < 0)) {
            return true;
        }
        return false;
    }

    /**
     * Keys already gone from the map are skipped. The TimerKey is emptied before onEvicted, so
     * anyone still holding it sees a null time and deductor.
     */
    private synchronized void evictObject(Object o) {
        if (!timingMap.containsKey(o)) {
            return;
        }
        TimerKey t = remove(o);
        t.setDeductor(null);
        t.setTime(null);
        t = null;

        onEvicted(o);
    }

    /**
     * The default hook prints the key. Subclasses can override it to react to evictions, and it
     * runs while this lock is held.
     */
    public synchronized void onEvicted(Object o) {
        System.out.println("Evicting Timeout Object..." + o);
    }


    public synchronized int size() {
        return timingMap.size();
    }

    public synchronized TimerKey refreshTime(T key, Long time) {
        return put(key, time);
    }

    public synchronized boolean isEmpty() {
        return timingMap.isEmpty();
    }

    public synchronized boolean containsKey(T key) {
        return timingMap.containsKey(key);
    }

    public synchronized boolean containsValue(T value) {
        return timingMap.containsKey(value);
    }

    public synchronized TimerKey get(T key) {
        return timingMap.get(key);
    }

    public synchronized Long getTime(T key) {
        return timingMap.get(key).getTime();
    }

    /**
     * Returns the TimerKey it replaces, or null for a new key.
     */
    public synchronized TimerKey put(T key, Long value) {
        return put(key, value, new MinuteDeductor());
    }

    public synchronized TimerKey put(T key, Long value, Deductor deductor) {
        return timingMap.put(key, new TimerKey(value, deductor));
    }

    public synchronized TimerKey remove(Object key) {
        return timingMap.remove(key);
    }

    public synchronized void putAll(Map<T, TimerKey> m) {
        timingMap.putAll(m);
    }

    public synchronized void clear() {
        timingMap.clear();
    }

    /**
     * Removals through the returned view change the map itself.
     */
    public synchronized Set<T> keySet() {
        return timingMap.keySet();
    }

    public List<T> getRemainingAsList() {
        return new LinkedList<T>(keySet());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        timer = new Timer("TimingMap-" + generateKey(3), true);
    }
}
