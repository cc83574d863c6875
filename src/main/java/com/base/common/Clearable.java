/*
 * Single-method contract; each implementer decides what clear releases.
 */
package com.base.common;

/**
 * 数据回收接口
 */
public interface Clearable {
    void clear();
}
