/*
 * Append-only buffer built from a chain of arrays. Each array holds capacity items plus one extra
 * slot, at index capacity, that links to the next array. b appends into the current tail array and
 * starts a new one when the tail is full. a and c walk from the head array, stop scanning an array
 * at its first null slot, and then follow the link. The walk ends when the link is null.
 */
package io.reactivex.internal.util;

import io.reactivex.functions.Predicate;
import io.reactivex.i;

/**
 * 分块追加的链式数组缓冲，每块末尾保存下一块的引用
 */
public class a<T> {

    final Object[] b;
    final int a;
    Object[] c;
    int d;

    public a(int capacity) {
        this.a = capacity;
        // The extra slot at index capacity is reserved for the link to the next array and never
        // holds an item.
        b = new Object[capacity + 1];
        c = b;
    }

    /**
     * 添加元素
     */
    public void b(T value) {
        int cap = a;
        int o = d;
        // Example with capacity 4: after four adds d is 4, so the fifth add creates a new array,
        // links it through c[4], stores the item at index 0 and sets d to 1.
        if (o == cap) {
            Object[] next = new Object[cap + 1];
            c[cap] = next;
            c = next;
            o = 0;
        }
        c[o] = value;
        d = o + 1;
    }

    /**
     * Overwrites slot 0 of the head array whatever the number of stored items, and leaves d and
     * the tail unchanged.
     */
    public void d(T value) {
        b[0] = value;
    }

    /**
     * 将缓存的通知依次发给消费者，遇到终止通知时返回true
     *
     * @param consumer 遍历消费者
     * @param <U> 遍历类型
     */
    public <U> boolean a(i<? super U> consumer) {
        Object[] array = b;
        int cap = a;
        while (array != null) {
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }
                // Stops and returns true as soon as NotificationLite.b returns true for an item. A
                // false result means every stored item was passed.
                if (NotificationLite.b(o, consumer)) {
                    return true;
                }
            }
            @SuppressWarnings("unchecked")
            Object[] next = (Object[]) array[cap];
            array = next;
        }
        return false;
    }

    /**
     * 遍历缓存队列，直到断言符合
     *
     * @param consumer 断言
     */
    public void c(a_2<? super T> consumer) {
        Object[] array = b;
        int cap = a;
        while (array != null) {
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }
                // Returns at the first item for which the predicate is true. Items after it are
                // not visited.
                if (consumer.test((T) o)) {
                    return;
                }
            }
            @SuppressWarnings("unchecked")
            Object[] next = (Object[]) array[cap];
            array = next;
        }
    }

    /**
     * 元素断言
     *
     * @param <T> 元素类型
     */
    public interface a_2<T> extends Predicate<T> {
        @Override
        boolean test(T t);
    }
}
