/*
 * Open-addressing hash set with linear probing: an item's home slot is its mixed hash AND the
 * mask, and collisions move to the next slot, wrapping around. a adds an item unless an equal one
 * is found along the probe run, then doubles the table once the count reaches the threshold, which
 * is capacity times load factor. e finds an item and hands its slot to f, which pulls later
 * members of the same run back so that lookups do not stop early at the gap. Items must be
 * non-null, because hashCode is called on each.
 */
package io.reactivex.internal.util;

/**
 * 开放寻址的哈希集合
 *
 * @param <T> 数据类型
 */
public final class e<T> {
    /**
     * Load factor, reused by d to recompute the threshold after each doubling.
     */
    final float a;

    /**
     * Slot array: null means empty, and any other entry is a stored item.
     */
    T[] e;

    /**
     * Index mask, equal to table length minus one.
     */
    int b;

    /**
     * Number of stored items.
     */
    int c;

    /**
     * Resize threshold. For example, a capacity of 16 with load factor 0.75 gives 12.
     */
    int d;

    public e() {
        this(16, 0.75f);
    }

    @SuppressWarnings("unchecked")
    public e(int expected, float loadFactor) {
        this.a = loadFactor;
        int c = f.a(expected);
        b = c - 1;
        d = (int) (c * loadFactor);
        T[] a = (T[])new Object[c];
        this.e = a;
    }

    /**
     * 返回哈希值
     *
     * @param value 需要求哈希的值
     * @return 哈希
     */
    static int c(int value) {
        // Multiplies by a constant and then XORs the high 16 bits into the low ones, so the masked
        // low bits depend on the whole hashCode.
        int h = value * 0x9E3779B9;
        return h ^ (h >>> 16);
    }

    /**
     * @param value item to add
     * @return 是否添加
     */
    public boolean a(T value) {
        T[] a = e;
        int m = b;

        int pos = c(value.hashCode()) & m;

        T o = a[pos];
        if (o != null) {
            if (o.equals(value)) {
                return false;
            }
            // Probes forward until an empty slot or an equal item. With a load factor below 1 the
            // table always keeps an empty slot, so the loop ends.
            for (;;) {
                pos = (pos + 1) & m;
                o = a[pos];
                if (o == null) {
                    break;
                }
                if (o.equals(value)) {
                    return false;
                }
            }
        }

        a[pos] = value;
        int s = ++c;

        // Uses >=, so with threshold 12 the twelfth add doubles the table right after storing the
        // item.
        if (s >= d) {
            d();
        }
        return true;
    }

    /**
     * 重新哈希
     */
    void d() {
        T[] a = e;
        int c = a.length;
        // Doubling keeps the length a power of two when it was one, so nc - 1 stays a valid mask.
        int nc = c << 1;
        int nm = nc - 1;

        @SuppressWarnings("unchecked")
        T[] b = (T[])new Object[nc];

        // Moves exactly size items, scanning the old array downward from its end. The count is
        // what stops the scan.
        int remaining = this.c;
        while (remaining-- != 0) {
            T o;
            // The empty body skips null slots until the next stored item.
            while ((o = a[--c]) == null) { }

            int pos = c(o.hashCode()) & nm;

            if (b[pos] != null) {
                for (;;) {
                    pos = (pos + 1) & nm;
                    if (b[pos] == null) {
                        break;
                    }
                }
            }

            b[pos] = o;
        }

        this.b = nm;
        // The threshold is recomputed from the new capacity, e.g. 32 × 0.75 = 24.
        this.d = (int) (nc * this.a);
        this.e = b;
    }

    /**
     * 移除值
     *
     * @param removedValue 移除值
     * @return 是否移除
     */
    public boolean e(T removedValue) {
        T[] a = e;
        int m = b;

        int pos = c(removedValue.hashCode()) & m;
        T o = a[pos];
        // An empty home slot means the value was never stored, since any probe run starts at the
        // home slot.
        if (o == null) {
            return false;
        }
        if (o.equals(removedValue)) {
            return f(pos, a, m);
        }
        for (;;) {
            pos = (pos + 1) & m;
            o = a[pos];
            if (o == null) {
                return false;
            }
            if (o.equals(removedValue)) {
                return f(pos, a, m);
            }
        }
    }

    /**
     * 移除键
     *
     * @param pos pos
     * @param a 数组
     * @param m m
     * @return 是否移除
     */
    boolean f(int pos, T[] a, int m) {
        // The count drops before compaction, and f always returns true.
        c--;
        for (;;) {
            int last = pos;
            pos = (pos + 1) & m;
            for (;;) {
                T o = a[pos];
                // Reaching an empty slot ends the run, and the current hole at last is cleared.
                if (o == null) {
                    a[last] = null;
                    return true;
                }
                int slot = c(o.hashCode()) & m;
                // Decides whether the item at pos, whose home is slot, may fill the hole at last.
                // It may unless slot lies cyclically in (last, pos]. With mask 7, a hole at 6 and
                // an item at 0: home 7 gives 6 >= 7 false, so it stays; home 5 gives 6 >= 5 && 5 >
                // 0, so it moves.
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    // The moved item's old slot becomes the new hole, and the outer loop continues
                    // scanning from it.
                    a[last] = o;
                    break;
                }
                pos = (pos + 1) & m;
            }
        }
    }

    /**
     * Returns the backing array itself, with null empty slots, so callers must skip nulls.
     */
    public Object[] b() {
        return e;
    }
}
