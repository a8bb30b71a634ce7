/*
 * Process-wide singleton event bus. register scans a subscriber's public methods once for
 * @KyzhSubscribe methods with one parameter and keeps them in an identity map; unregister removes
 * the entry. post runs deliver on the main thread, and deliver calls each method whose parameter
 * type accepts the event. The map is guarded by the instance lock, while the methods themselves
 * run outside it.
 */
package com.bq4.sdk2.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events on the main thread to each registered object's public one-argument
 * {@link KyzhSubscribe} methods whose parameter type accepts the event.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Keys are compared by identity, not equals, so two equal but distinct subscribers get
     * separate entries, and unregister must be passed the same object that was registered.
     */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // getMethods lists only public methods, including inherited ones, so a subscriber method
        // that is not public is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(KyzhSubscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        // Registering the same object again replaces its method list rather than adding a second
        // copy, so each event still reaches it once per method.
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Delivers at once when called on the main thread, else posts to it. */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            // A new Handler on the main looper queues the delivery, so an event posted from a
            // background thread arrives later and in posting order.
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        Map<Object, List<Method>> current;
        synchronized (this) {
            // Delivery iterates over a snapshot, so a subscriber can register or unregister from
            // inside its handler without breaking this loop.
            current = new IdentityHashMap<>(subscribers);
        }
        for (Map.Entry<Object, List<Method>> entry : current.entrySet()) {
            for (Method method : entry.getValue()) {
                // The match uses isInstance, so a method taking Object receives every event, and a
                // String event reaches only methods whose parameter accepts a String.
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                synchronized (this) {
                    // The live map is checked again before each call. An object unregistered by an
                    // earlier handler during this same delivery is skipped for the rest of its
                    // methods.
                    if (!subscribers.containsKey(entry.getKey())) break;
                }
                try {
                    // An exception thrown inside a handler is logged with its cause and does not
                    // stop delivery to the remaining methods and subscribers.
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException e) {
                    Logger.tag("EventBus").error(method.getName() + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    Logger.tag("EventBus").error(e);
                }
            }
        }
    }
}
