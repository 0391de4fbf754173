/*
 * Immutable collection backed by an element array plus a separate open-addressed hash table that
 * is used only for membership tests. The size, hash code and mask are supplied by the caller and
 * returned as stored, never recomputed. Iteration goes through a list view built from the element
 * array on first use and cached in asList, so iterator and listIterator share one instance.
 */
package app.collect;

import java.util.Iterator;

public final class RegularImmutableList extends ImmutableCollection {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Shared empty instance; its zero-length table makes contains return false before any probing.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);
    public final transient Object[] elements;
    public final transient int hash;
    /**
     * Probe table for contains: slots hold elements or null, and reaching a null slot ends a
     * search as a miss.
     */
    public final transient Object[] table;
    public final transient int mask;
    public final transient int size;    // number of elements in the set

    public RegularImmutableList(Object[] elementsToUse, int hashCode, Object[] tableToUse, int mask, int size) {
        this.elements = elementsToUse;
        this.hash = hashCode;
        this.table = tableToUse;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final Object[] getArray() {
        return elements;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final int copyInto(Object[] dst, int dstInd) {
        System.arraycopy(elements, 0, dst, dstInd, size);
        return dstInd + size;
    }

    @Override
    public final Iterator iterator() {
        ImmutableList asList = this.asList;
        if (asList == null) {
            asList = createAsList();
            this.asList = asList;
        }
        return asList.listIterator(0);
    }

    @Override
    public final ListIteratorView listIterator() {
        ImmutableList asList = this.asList;
        if (asList == null) {
            asList = createAsList();
            this.asList = asList;
        }
        return asList.listIterator(0);
    }

    @Override
    public final boolean contains(Object o) {
        Object[] mTable = this.table;
        if (o == null || mTable.length == 0) {
            return false;
        }
        // linear probing through the hash table
        int i = common.HashMixer.smear(o.hashCode());
        while (true) {
            i = i & mask;
            if (mTable[i] == null) {
                return false;
            } else if (mTable[i].equals(o)) {
                return true;
            }
            i++;
        }
    }

    public final ImmutableList createAsList() {
        return ImmutableList.asImmutableList(elements, size);
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
