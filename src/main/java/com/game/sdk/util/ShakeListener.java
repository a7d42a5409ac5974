/*
 * Detects shakes from the accelerometer; the constructor registers with the sensor service, and
 * unregister stops the readings. Each reading that arrives at least 100 ms after the last accepted
 * one is compared with it. If the change in acceleration divided by the elapsed milliseconds,
 * times 10000, reaches 1500, the listener's onShake is called.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private long lastTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private OnShakeListener listener;

    public interface OnShakeListener {
        public void onShake();
    }

    public ShakeListener(Context c) {
        context = c;
        // Readings start at construction, and onShake is called without a null check, so
        // setOnShakeListener must follow before any shake can be detected.
        register();
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener lis) {
        listener = lis;
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void onSensorChanged(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        long diffTime = curTime - lastTime;
        // Readings that arrive within 100 ms are dropped without updating lastTime or the stored
        // values.
        if (diffTime < 100)
            return;

        lastTime = curTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // For example, deltas of 12, 9 and 20 have a magnitude of 25; over 100 ms that gives 25 /
        // 100 * 10000 = 2500, which counts as a shake.
        double sqrt = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
        if (sqrt >= 1500) {
            listener.onShake();
        }
    }
}
