/*
 * Single callback that hands over a whole loaded list at once.
 */
package com.velnovio.cloud.listener;

import java.util.List;

public interface ListCallback<T> {
    void onListLoaded(List<T> list);
}
