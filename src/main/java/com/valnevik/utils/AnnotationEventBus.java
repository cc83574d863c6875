/*
 * Delivers events to objects by reflection: register scans an object's class and each of its
 * superclasses for methods annotated with Subscribe, stores them per object, and post invokes each
 * stored method of each registered object with the event. All three public methods lock on the
 * registeredObjects list, so they run one at a time, and handlers run while that lock is held.
 * Registering the same object twice has no effect, because the list is checked first.
 */
package com.valnevik.utils;

import com.jalnelia.aclass.utils.annotation.Subscribe;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationEventBus implements EventDispatcher {

    /**
     * Registration order and duplicate check; its monitor is also the lock for every public
     * method.
     */
    private ArrayList<Object> registeredObjects;
    /**
     * Per-object handler lists read by post; keyed by the registered object itself, so lookups go
     * through its equals and hashCode.
     */
    private Map<Object, Subscriber> subscriberMap;

    public AnnotationEventBus() {
        this.registeredObjects = new ArrayList<>();
        this.subscriberMap = new HashMap<>();
    }

    /**
     * Adds the Subscribe-annotated methods declared directly on cls. addSubscriber walks from the
     * concrete class upward, so a subclass method is collected before a superclass method with the
     * same signature, and isOverridden then drops the superclass one so an overridden handler runs
     * once.
     */
    private void collectAnnotatedMethods(Class cls, List<Method> annotatedMethods) {
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getDeclaredAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof Subscribe && !isOverridden(method, annotatedMethods)) {
                    // Lets post invoke handlers that are private or otherwise not public.
                    method.setAccessible(true);
                    annotatedMethods.add(method);
                }
            }
        }
    }

    private boolean isOverridden(Method method, List<Method> collected) {
        // Private methods cannot be overridden, so a private superclass handler is kept even when
        // a subclass declares one with the same name and parameters.
        if (Modifier.isPrivate(method.getModifiers())) {
            return false;
        }
        for (Method m : collected) {
            if (m.getName().equals(method.getName())
                    && Arrays.equals(m.getParameterTypes(), method.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }

    private void addSubscriber(Object object) {
        List<Method> methodList = new ArrayList<>();
        Class cls = object.getClass();
        // Stops after Object, whose getSuperclass returns null.
        while (cls != null) {
            collectAnnotatedMethods(cls, methodList);
            cls = cls.getSuperclass();
        }
        AnnotationEventBus.Subscriber subscriber = new AnnotationEventBus.Subscriber();
        subscriber.handlers = methodList;
        subscriber.target = object;
        subscriberMap.put(object, subscriber);
    }

    @Override
    public void register(Object object) {
        synchronized (registeredObjects) {
            if (!registeredObjects.contains(object)) {
                registeredObjects.add(object);
                addSubscriber(object);
            }
        }
    }

    @Override
    public void unregister(Object object) {
        synchronized (registeredObjects) {
            if (registeredObjects.contains(object)) {
                registeredObjects.remove(object);
            }
            // Runs even when the object was not in the list, so a leftover map entry is still
            // dropped.
            subscriberMap.remove(object);
        }
    }

    @Override
    public void post(Event event) {
        synchronized (registeredObjects) {
            // The bus lock is held while handlers run, so a handler that registers or unregisters
            // changes subscriberMap inside this loop; a copy of the keys is iterated.
            for (Object key : new ArrayList<>(subscriberMap.keySet())) {
                // The key copy can hold an object that an earlier handler unregistered during this
                // same post; that object is skipped here.
                if (subscriberMap.get(key) == null) {
                    continue;
                }
                List<Method> methodList = subscriberMap.get(key).handlers;
                for (Method method : methodList) {
                    try {
                        // Every handler is tried with every event; one whose parameter type does
                        // not match is skipped, and an exception thrown by a handler is printed.
                        // Either way the other handlers still run.
                        method.invoke(key, event);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // The handler takes a different event type.
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Pairs a registered object with its handlers; post invokes the handlers on the map key.
     */
    class Subscriber {
        Object target;
        List<Method> handlers;
    }
}
