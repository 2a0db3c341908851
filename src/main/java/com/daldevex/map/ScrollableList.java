/*
 * Keeps an ordered list with a current-item cursor that wraps around at both ends when scrolled.
 * scrollDown and scrollUp move the cursor circularly, get reads the item under it, and
 * iterateFromCursor walks the rest of the list starting just after it. Removals and clear pull the
 * cursor back to 0 once it points past the end, while add and setCursorPosition leave it where it
 * is. Equality and hashing use only the elements, not the cursor.
 */
package com.daldevex.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ScrollableList<T> implements Serializable {
    private List<T> scrollingList;
    private int cursorPosition;

    public ScrollableList() {
        scrollingList = new ArrayList<T>();
        setCursorPosition(0);
    }

    /**
     * On the last item the cursor wraps to 0, so for a list of 3 at position 2 the next position
     * is 0.
     */
    public void scrollDown() {
        if (size() > 0) {
            if (cursorPosition < (size() - 1)) {
                cursorPosition++;
            } else {
                setCursorPosition(0);
            }
        } else {
            setCursorPosition(0);
        }
    }

    public void scrollUp() {
        if (size() > 0) {
            if (cursorPosition > 0) {
                cursorPosition--;
            } else {
                setCursorPosition(size() - 1);
            }
        } else {
            setCursorPosition(0);
        }
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    public int size() {
        return scrollingList.size();
    }

    public boolean isEmpty() {
        return scrollingList.isEmpty();
    }

    public boolean contains(T o) {
        return scrollingList.contains(o);
    }

    public Iterator<T> iterator() {
        return scrollingList.iterator();
    }

    /**
     * Skips the current item: for [a, b, c, d] with the cursor at 1 it yields c, d, a. The cursor
     * must lie between 0 and size.
     */
    public Iterator<T> iterateFromCursor() {
        // copy so the backing list is not modified
        List<T> t = new ArrayList<T>(scrollingList.subList(Math.min(cursorPosition + 1, size()), size()));
        t.addAll(scrollingList.subList(0, cursorPosition));
        return t.iterator();
    }

    public boolean add(T e) {
        return scrollingList.add(e);
    }

    /**
     * A cursor left past the end wraps to 0, as in scrollDown.
     */
    public boolean remove(T o) {
        boolean removed = scrollingList.remove(o);
        if (cursorPosition >= size()) {
            setCursorPosition(0);
        }
        return removed;
    }


    public void clear() {
        scrollingList.clear();
        setCursorPosition(0);
    }

    /**
     * Requires a non-empty list and a cursor below size; otherwise the list's get throws
     * IndexOutOfBoundsException.
     */
    public T get() {
        return scrollingList.get(cursorPosition);
    }

    public void addAll(Collection<T> c) {
        scrollingList.addAll(c);
    }

    /**
     * The cursor index is not shifted, so inserting at or before it makes the cursor point at a
     * different item.
     */
    public void add(int index, T element) {
        scrollingList.add(index, element);
    }

    /**
     * A cursor left past the end wraps to 0, as in scrollDown.
     */
    public T remove(int index) {
        T removed = scrollingList.remove(index);
        if (cursorPosition >= size()) {
            setCursorPosition(0);
        }
        return removed;
    }

    public int indexOf(T o) {
        return scrollingList.indexOf(o);
    }

    public int lastIndexOf(T o) {
        return scrollingList.lastIndexOf(o);
    }


    public List<T> getList() {
        return new LinkedList<T>(scrollingList);
    }

    /**
     * Reads the current item, so it has the same precondition as get.
     */
    public String toString() {
        return "[Cursor Position: "
                + getCursorPosition()
                + "] [ Present Object: " + get() + " ]:" + scrollingList.toString();
    }

    public int hashCode() {
        return scrollingList.hashCode();
    }


    /**
     * Compares against another ScrollableList's elements, or against o itself otherwise, so a
     * plain List with the same items also counts as equal from this side.
     */
    public boolean equals(Object o) {
        return scrollingList.equals(o instanceof ScrollableList ? ((ScrollableList) o).scrollingList : o);
    }


}
