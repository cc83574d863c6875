/*
 * Process-wide event bus that forwards register, unregister and post to a single
 * AnnotationEventBus created along with it.
 */
package com.valnevik.utils;

public class GlobalEventBus implements EventDispatcher{

    private EventDispatcher delegate;

    private GlobalEventBus() {
        delegate = new AnnotationEventBus();
    }

    public static GlobalEventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void register(Object object) {
        delegate.register(object);
    }

    @Override
    public void unregister(Object object) {
        delegate.unregister(object);
    }

    @Override
    public void post(Event event) {
        delegate.post(event);
    }

    /**
     * Interface fields are implicitly static final, so INSTANCE is built on the first getInstance
     * call, and class initialization makes that creation happen once.
     */
    private interface InstanceHolder {
        GlobalEventBus INSTANCE = new GlobalEventBus();
    }

    /**
     * Event with an int code and a float value; the one-argument constructor leaves value at 0.
     */
    public static class ProgressEvent implements EventDispatcher.Event<Float> {

        private float value;
        private int code;

        public ProgressEvent(int progressCode) {
            code = progressCode;
        }

        public ProgressEvent(int progressCode, float value) {
            this.code = progressCode;
            this.value = value;
        }

        public Float getValue() {
            return this.value;
        }

        public int getCode() {
            return code;
        }
    }
}
