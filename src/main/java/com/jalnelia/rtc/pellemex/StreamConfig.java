/*
 * Mutable settings holder with public fields and defaults: profile 2, quality 80 and frame rate 5
 * unless changed.
 */
package com.jalnelia.rtc.pellemex;

public class StreamConfig {
    public int profile = 2;

    // 镜像
    public boolean mirror = false;

    // 是否垂直翻转
    public boolean flip = false;

    // 旋转角度
    public int rotation = 0;

    // 是否开始推流
    public boolean enabled = true;

    // 清晰度
    public int quality = 80;

    // 帧率
    public int frameRate = 5;
}
