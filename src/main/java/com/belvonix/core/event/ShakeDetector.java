/*
 * Detects device shakes from accelerometer readings and publishes them through an RxJava subject.
 * The constructor registers this object with the accelerometer at game rate, so readings flow as
 * soon as it is built. onSensorChanged compares each reading with the previous one and emits an
 * empty string to observe() subscribers when the change is fast enough.
 */
package com.belvonix.core.event;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ShakeDetector implements EventSource, SensorEventListener {
    /**
     * A 3 m/s² change over 60 ms scores 3 / 60 * 10000 = 500 in onSensorChanged, so about 30 m/s²
     * in that window is needed to reach it.
     */
    private final int shakeThreshold = 5000;
    private final int minShakeInterval = 50;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    PublishSubject<String> subject = PublishSubject.create();

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    @Override
    public Observable<String> observe() {
        return subject;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShakeTime;
        if (timeInterval < minShakeInterval) { //前一次摇晃和这次时间相差不足设定值，忽略
            return;
        }
        // Set for every reading that passes the gap check, not only for shakes, so timeInterval
        // measures the time since the last accepted reading.
        lastShakeTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;
        double value = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (value >= shakeThreshold) { //判断为摇晃有效
            subject.onNext("");
        }
    }
}
