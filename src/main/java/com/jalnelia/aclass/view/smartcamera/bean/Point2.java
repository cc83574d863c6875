/*
 * Mutable integer x, y pair whose public fields can also be reset together through set.
 */
package com.jalnelia.aclass.view.smartcamera.bean;

public class Point2 {
    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
