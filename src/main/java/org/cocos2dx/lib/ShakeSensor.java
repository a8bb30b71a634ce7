/*
 * Listens to the accelerometer from construction until stop() and posts the action to the main
 * looper when a reading's magnitude, minus standard gravity, exceeds THRESHOLD. It fires at most
 * once per GAP_MS. The constructor registers the listener itself. Without a sensor service or an
 * accelerometer nothing is registered and the action never runs. The registration stays until stop
 * is called.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the action on the main thread each time the device is shaken.
 */
public class ShakeSensor implements SensorEventListener {
    public static final float THRESHOLD = 15f;
    public static final long GAP_MS = 1000;
    public SensorManager sensorManager;
    public AuthAction action;
    public long lastShake;

    public ShakeSensor(Context context, AuthAction action) {
        this.action = action;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // Example: a reading of magnitude 26 gives 26 - 9.81 ≈ 16.2, which is above 15, so it
        // counts as a shake. lastShake starts at 0, so the first shake passes the gap check.
        if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > THRESHOLD && now - lastShake > GAP_MS) {
            lastShake = now;
            new Handler(Looper.getMainLooper()).post(action::run);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
