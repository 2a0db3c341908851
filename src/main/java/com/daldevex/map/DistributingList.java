/*
 * Hands out a list in consecutive fixed-size chunks, one chunk per call to getNextList, and passes
 * ordinary list operations straight to the wrapped list. A cursor counts the calls made so far;
 * chunk n covers items n*distribFactor up to the next multiple or the list end. Once the list is
 * used up, each call yields a new empty list. Chunks are subList views backed by the wrapped list,
 * not copies, and reset makes the next call start again at the first chunk.
 */
package com.daldevex.map;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class DistributingList<T> {

    private List<T> parentList;
    private int distribFactor;
    /**
     * Index of the last chunk handed out; -1 means none yet, so the first getNextList moves it to
     * chunk 0.
     */
    private int cursor;

    public DistributingList() {
        parentList = new LinkedList<T>();
        distribFactor = 2;
        cursor = -1;
    }

    public DistributingList(int distribFactor) {
        this.distribFactor = distribFactor;
        cursor = -1;
        parentList = new LinkedList<T>();
    }

    /**
     * Wraps the caller's list as is, so changes made here and through that list are shared.
     */
    public DistributingList(List<T> parentList, int distribFactor) {
        this.parentList = parentList;
        this.distribFactor = distribFactor;
        this.cursor = -1;
    }


    /**
     * distribFactor must be positive, since zero makes the modulo throw ArithmeticException.
     * Example with 47 items and a factor of 5: mod is 2 and fullChunksSize is 45. Calls for cursor
     * 0 to 8 return five items each, cursor 9 returns items 45 and 46, and cursor 10 gives an
     * empty list because 50 is at least 47.
     */
    public List<T> getNextList() {
        int siz = size();
        // mod is the size of the trailing partial chunk, and fullChunksSize is the item count
        // covered by full chunks.
        int mod = siz % distribFactor;
        int fullChunksSize = siz - mod;
        // The cursor advances even when the result is empty, so later calls keep returning empty
        // lists until reset.
        cursor++;

        System.out.println(cursor + " " + mod);

        // Once the cursor reaches or passes the end of the list, an empty list is returned instead
        // of a zero-length view.
        if (cursor * distribFactor >= size()) {
            return new LinkedList<T>();
        }
        if (distribFactor <= size()) {
            if (cursor * distribFactor < fullChunksSize) {
                return subList(cursor * distribFactor, distribFactor + cursor * distribFactor);
            } else {
                // trailing partial chunk
                return subList(cursor * distribFactor, (cursor * distribFactor) + mod);
            }
        } else {
            // When the list is smaller than one chunk, only the first call gets anything, and
            // that is all mod items.
            if (cursor == 0) {
                return subList(0, mod);
            } else {
                return new LinkedList<T>();
            }
        }
    }


    /**
     * Demo: 47 items split by 5, where the ten calls print nine full chunks and then the last two
     * items.
     */
    public static void main(String[] args) {
        List<String> li = new LinkedList<String>();
        for (int i = 0; i < 47; i++) {
            li.add("Object: " + i);
        }
        DistributingList<String> dl = new DistributingList<String>(5);
        dl.addAll(li);

        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());

        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
        System.out.println(dl.getNextList());
    }


    public void reset() {
        cursor = -1;
    }

    public int size() {
        return parentList.size();
    }

    public boolean isEmpty() {
        return parentList.isEmpty();
    }

    public boolean contains(T o) {
        return parentList.contains(o);
    }

    public Iterator iterator() {
        return parentList.iterator();
    }

    public boolean add(T e) {
        return parentList.add(e);
    }

    public boolean remove(T o) {
        return parentList.remove(o);
    }

    public boolean containsAll(Collection<T> c) {
        return parentList.containsAll(c);
    }

    public boolean addAll(Collection<T> c) {
        return parentList.addAll(c);
    }

    public boolean addAll(int index, Collection<T> c) {
        return parentList.addAll(index, c);
    }

    public boolean removeAll(Collection<T> c) {
        return parentList.removeAll(c);
    }

    public boolean retainAll(Collection<T> c) {
        return parentList.retainAll(c);
    }

    public void clear() {
        parentList.clear();
    }

    public Object get(int index) {
        return parentList.get(index);
    }

    public Object set(int index, T element) {
        return parentList.set(index, element);
    }

    public void add(int index, T element) {
        parentList.add(index, element);
    }

    public T remove(int index) {
        return parentList.remove(index);
    }

    public int indexOf(T o) {
        return parentList.indexOf(o);
    }

    public int lastIndexOf(T o) {
        return parentList.lastIndexOf(o);
    }

    public ListIterator<T> listIterator() {
        return parentList.listIterator();
    }

    public ListIterator<T> listIterator(int index) {
        return parentList.listIterator(index);
    }

    /**
     * Returns a view backed by the wrapped list rather than a copy; after a structural change to
     * the wrapped list, the List contract leaves the view's behaviour undefined.
     */
    public List<T> subList(int fromIndex, int toIndex) {
        return parentList.subList(fromIndex, toIndex);
    }


}
