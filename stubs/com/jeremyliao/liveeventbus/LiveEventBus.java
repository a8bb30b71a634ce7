package com.jeremyliao.liveeventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LiveEventBus library (not served): a small in-process bus. get(key) gives the
 * key's channel; post hands the value to every observer on the main thread, at once when posted
 * there, else through the main looper.
 */
public final class LiveEventBus {
    private static final Map<String, Observable> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static synchronized Observable get(String key) {
        Observable channel = channels.get(key);
        if (channel == null) {
            channel = new Observable();
            channels.put(key, channel);
        }
        return channel;
    }

    public interface Observer {
        void onChanged(String value);
    }

    public static final class Observable {
        private final List<Observer> observers = new CopyOnWriteArrayList<>();

        public void observeForever(Observer observer) {
            observers.add(observer);
        }

        public void post(String value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                for (Observer observer : observers) {
                    observer.onChanged(value);
                }
            } else {
                new Handler(Looper.getMainLooper()).post(() -> post(value));
            }
        }
    }
}
