/*
 * Counts down a remaining time for each key once a minute and evicts keys whose time has run out,
 * calling overridable hooks around each run and each eviction. Each timer run holds the map's
 * lock. It first walks a copy of the keys, queueing every key at zero or below and letting each
 * other entry's Deductor lower its time, then evicts the queued keys. A key is therefore removed
 * on the run after it reaches zero, and keys queued by scheduleForTimeOut go on the next run too.
 */
package com.daldevex.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class TimerMap<T> extends TimerTask implements Serializable {

    /**
     * The timer runs on a daemon thread, so it does not keep the JVM alive. It is not serialized;
     * a deserialized map gets a new one.
     */
    private transient Timer timer = new Timer("DOSTimer", true);
    private final Map<T, TimerKey> timingMap = new HashMap<T, TimerKey>();
    /**
     * Keys due for eviction, each held once, gathered during deduction and removed only afterwards.
     * This keeps removal from happening while the keys are being walked.
     */
    private final Set<T> timeOutKeys = new LinkedHashSet<T>();

    private Deductor deductor;
    /**
     * Transient, so a deserialized map starts out stopped.
     */
    private transient boolean running = false;

    public TimerMap() {
        deductor = new MinuteDeductor();
    }

    public void setDeductor(Deductor deductor) {
        this.deductor = deductor;
    }

    /**
     * The first run happens at once and then every minute. After stop the timer is cancelled, so
     * starting again would make scheduling throw IllegalStateException.
     */
    public TimerMap start() {
        if (isRunning()) {
            return this;
        }
        timer.scheduleAtFixedRate(this, new Date(), 1000 * 60); //Run Timer task every 1 minute
        setRunning(true);
        return this;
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
        System.out.println("Timer Thread Killed");
    }

    /**
     * With a MinuteDeductor, the key put with 1 drops to 0 on the first run and is evicted on the
     * second, a minute later. The 70-second sleep ends before any other key runs out, and the
     * daemon timer then stops with the JVM.
     */
    public static void main(String[] args) throws Exception {
        TimerMap timerMap = new TimerMap() {
            public void onEvicted(Object o) {
                System.out.println("Evicting " + o);
            }
        };

        timerMap.put("Amber", new Long(5));
        timerMap.put("Basil", new Long(3));
        timerMap.put("Cedar", new Long(5));
        timerMap.put("Delta", new Long(1));

        timerMap.start();

        Thread.sleep(70000L);
    }


    /**
     * The hooks run while this lock is held, so put, remove and the other synchronized methods
     * wait until the run ends.
     */
    public synchronized void run() {
        onPreTimerOperation();

        performDeductions();
        evictSelected();

        onPostTimerOperation();
    }


    public void onPreTimerOperation() {

    }

    public void onPostTimerOperation() {

    }

    private void evictSelected() {
        Iterator<T> it = timeOutKeys.iterator();
        while (it.hasNext()) {
            T object = it.next();
            evictObject(object);
        }

        // Clearing after the walk also drops queued keys that were no longer in the map.
        timeOutKeys.clear();
    }

    private void performDeductions() {
        if (isEmpty()) {
            return;
        }

        Iterator<T> it = keySet().iterator();
        while (it.hasNext()) {
            T key = it.next();
            if (isTimeOut(key)) {
                timeOutKeys.add(key);
            } else {
                deductOneMinute(key);
            }
        }
    }

    /**
     * The key is removed on the next run whatever its remaining time; a key not in the map is
     * skipped there.
     */
    public synchronized void scheduleForTimeOut(T obj) {
        timeOutKeys.add(obj);
    }

    public final class TimerKey implements Serializable {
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

    /**
     * Entries with a null deductor are never lowered, so they stay until removed or queued.
     */
    private void deductOneMinute(T o) {
        TimerKey timerKey = get(o);
        if (timerKey.getDeductor() != null) {
            timerKey.setTime(timerKey.getDeductor().deduct(timerKey.getTime()));
        }
    }

    /**
     * Treats zero and any negative time as timed out. The value given to put must not be null,
     * because intValue is read here.
     */
    private boolean isTimeOut(T o) {
        TimerKey timerKey = get(o);
        if ((timerKey.getTime().intValue() == 0 || timerKey.getTime().intValue() < 0)) {
            return true;
        }
        return false;
    }

    public void afterEvicted(T o) {
    }

    public void beforeEvicted(T o) {

    }

    /**
     * Keys removed since they were queued are skipped. The entry is removed before onEvicted and
     * afterEvicted run, and its TimerKey is emptied, so a caller still holding it sees a null time
     * and deductor.
     */
    private void evictObject(T o) {
        if (!containsKey(o)) {
            return;
        }
        beforeEvicted(o);
        TimerKey t = remove(o);
        t.setDeductor(null);
        t.setTime(null);
        t = null;

        onEvicted(o);
        afterEvicted(o);
    }

    public void onEvicted(T o) {
    }


    public int size() {
        return timingMap.size();
    }

    /**
     * Replaces the entry with a fresh TimerKey, so an HourDeductor's call count starts over;
     * returns the previous TimerKey or null.
     */
    public TimerKey refreshTime(T key, Long time) {
        return put(key, time);
    }

    public boolean isEmpty() {
        return timingMap.isEmpty();
    }

    public boolean containsKey(T key) {
        return timingMap.containsKey(key);
    }

    public boolean containsValue(T value) {
        return timingMap.containsKey(value);
    }

    public TimerKey get(T key) {
        return timingMap.get(key);
    }

    public Long getTime(T key) {  //in minutes
        return timingMap.get(key).getTime();
    }

    /**
     * An HourDeductor counts calls, so each key gets its own rather than sharing the default.
     */
    public TimerKey put(T key, Long value) {
        return put(key, value, deductor instanceof HourDeductor ? new HourDeductor() : deductor);
    }

    public synchronized TimerKey put(T key, Long value, Deductor deductor) {
        return timingMap.put(key, new TimerKey(value, deductor));
    }

    @Override
    public String toString() {
        return "TimerMap{" +
                "timingMap=" + timingMap.keySet() +
                '}';
    }

    public synchronized TimerKey remove(T key) {
        return timingMap.remove(key);
    }

    public synchronized void putAll(Map<T, TimerKey> m) {
        timingMap.putAll(m);
    }


    public synchronized void clear() {
        timingMap.clear();
    }

    public List<T> keySet() {
        return new LinkedList<T>(timingMap.keySet());
    }

    public List getRemainingAsList() {
        return new LinkedList<T>(keySet());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        timer = new Timer("DOSTimer", true);
    }
}
