/*
 * Receives item additions and changes, and reports how many items it holds.
 */
package com.velnovio.cloud.listener;

public interface ItemListener<T> {
    void onItemAdded(T item);
    void onItemChanged(T item, boolean isUpdate);
    int size();
}
