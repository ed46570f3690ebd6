package com.fenmetix.libopensdk.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small event bus. Handlers are the methods of a registered object (and of its superclasses)
 * that carry the subscribe annotation and take one parameter; an event goes to every handler whose
 * parameter type is the event's class or one of its supertypes. Events are delivered on the main
 * thread: a post from another thread is handed to the main Looper. A handler's exception is
 * rethrown as a RuntimeException.
 */
public class MainThreadBus {
    private final Class<? extends Annotation> subscribeAnnotation;
    private final Map<Object, List<Method>> handlers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadBus() {
        this(Subscribe.class);
    }

    public MainThreadBus(Class<? extends Annotation> subscribeAnnotation) {
        this.subscribeAnnotation = subscribeAnnotation;
    }

    public void register(Object object) {
        List<Method> found = findHandlers(object.getClass());
        synchronized (handlers) {
            if (!handlers.containsKey(object)) {
                handlers.put(object, found);
            }
        }
    }

    public void unregister(Object object) {
        synchronized (handlers) {
            handlers.remove(object);
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        List<Map.Entry<Object, List<Method>>> snapshot;
        synchronized (handlers) {
            snapshot = new ArrayList<>(handlers.entrySet());
        }
        Class<?> eventClass = event.getClass();
        for (Map.Entry<Object, List<Method>> entry : snapshot) {
            Object target = entry.getKey();
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                    continue;
                }
                // A handler may have unregistered this object during the same dispatch.
                synchronized (handlers) {
                    if (!handlers.containsKey(target)) {
                        break;
                    }
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Could not dispatch event: " + eventClass
                            + " to handler " + method, e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * The annotated one-parameter methods of the class and its superclasses; a method overridden
     * in a subclass is taken once.
     */
    private List<Method> findHandlers(Class<?> clazz) {
        List<Method> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isBridge() || method.isSynthetic()
                        || !method.isAnnotationPresent(subscribeAnnotation)
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                String signature = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (seen.add(signature)) {
                    method.setAccessible(true);
                    result.add(method);
                }
            }
        }
        return result;
    }
}
