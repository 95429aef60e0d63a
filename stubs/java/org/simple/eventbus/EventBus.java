// Replacement of AndroidEventBus's EventBus (not served by a registry): delivers a posted event
// through the main thread's queue to every registered @Subscriber method whose tag matches and whose
// parameter takes the event, private methods included. A subscriber's exception is printed,
// and the other subscribers still get the event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
	private static final EventBus sDefault = new EventBus();
	private final List<Object> subscribers = new ArrayList<Object>();

	public static EventBus getDefault() {
		return sDefault;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/** Delivers the event from the main thread's queue, after the poster's current work. */
	public void post(final Object event, final String tag) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(event, tag);
			}
		});
	}

	private void deliver(Object event, String tag) {
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object target : targets) {
			for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					Subscriber subscriber = method.getAnnotation(Subscriber.class);
					if (subscriber == null || !subscriber.tag().equals(tag)
							|| method.getParameterTypes().length != 1
							|| !method.getParameterTypes()[0].isInstance(event)) {
						continue;
					}
					try {
						method.setAccessible(true);
						method.invoke(target, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
