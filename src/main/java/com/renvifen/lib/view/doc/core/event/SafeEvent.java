package com.renvifen.lib.view.doc.core.event;

/**
 * An event that is handed only to listeners of its type T; any other listener passed to
 * dispatchOn is skipped.
 */
public abstract class SafeEvent<T> implements Event<T> {
    private final Class<?> listenerType;

    protected SafeEvent() {
        listenerType = listenerTypeOf(getClass());
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void dispatchOn(Object listener) {
        if (listener != null && (listenerType == null || listenerType.isInstance(listener))) {
            dispatchSafely((T) listener);
        }
    }

    public abstract void dispatchSafely(T listener);

    /** T as the subclass names it in "extends SafeEvent<T>". */
    private static Class<?> listenerTypeOf(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && c != SafeEvent.class; c = c.getSuperclass()) {
            java.lang.reflect.Type type = c.getGenericSuperclass();
            if (type instanceof java.lang.reflect.ParameterizedType
                    && ((java.lang.reflect.ParameterizedType) type).getRawType() == SafeEvent.class) {
                java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }
}
