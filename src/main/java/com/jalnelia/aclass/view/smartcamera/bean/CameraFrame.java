/*
 * Pairs a frame's raw byte data with the Camera it came from; both are set once by the constructor
 * and only read afterwards.
 */
package com.jalnelia.aclass.view.smartcamera.bean;

import android.hardware.Camera;

public class CameraFrame {
    private byte[] data;//帧数据
    private Camera camera;//拍摄设备

    public CameraFrame(byte[] data, Camera camera) {
        this.data = data;
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }


    public byte[] getData() {
        return data;
    }



}
