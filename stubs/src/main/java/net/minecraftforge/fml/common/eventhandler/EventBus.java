// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.eventhandler.EventBus: reflective @SubscribeEvent dispatch, plain behaviour.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handlers are public methods with one parameter whose type is an {@link Event} subclass, annotated with
 * {@link SubscribeEvent}. Registering an object subscribes its instance methods; registering a Class subscribes its
 * static methods. An object registered twice is kept once. {@link #post} calls, in priority order (HIGHEST first, then
 * registration order), every handler whose parameter type accepts the event; a cancelled event only reaches handlers
 * with {@code receiveCanceled = true}. Exceptions thrown by a handler propagate to the caller of post.
 */
public class EventBus {

    private static final class Listener {
        final Object owner; // what was registered
        final Object target; // null for static handlers
        final Method method;
        final Class<?> eventType;
        final Type genericArgument; // type argument for GenericEvent handlers, or null
        final EventPriority priority;
        final boolean receiveCanceled;
        final long order;

        Listener(Object owner, Object target, Method method, SubscribeEvent sub, long order) {
            this.owner = owner;
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            Type param = method.getGenericParameterTypes()[0];
            Type arg = null;
            if (param instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) param).getActualTypeArguments();
                if (args.length == 1 && !(args[0] instanceof WildcardType)) {
                    arg = args[0];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                }
            }
            this.genericArgument = arg;
            this.priority = sub.priority();
            this.receiveCanceled = sub.receiveCanceled();
            this.order = order;
        }

        boolean accepts(Event event) {
            if (!eventType.isInstance(event)) {
                return false;
            }
            if (genericArgument != null && event instanceof GenericEvent) {
                return genericArgument.equals(((GenericEvent<?>) event).getGenericType());
            }
            return true;
        }
    }

    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Object, Boolean> registered = new IdentityHashMap<Object, Boolean>();
    private long counter;

    public synchronized void register(Object target) {
        if (target == null || registered.containsKey(target)) {
            return;
        }
        boolean isStatic = target instanceof Class;
        Class<?> clazz = isStatic ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<Listener>();
        for (Method method : clazz.getMethods()) {
            if (isStatic != Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            SubscribeEvent sub = findAnnotation(clazz, method, isStatic);
            if (sub == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments. Event handler methods must require a single argument of an Event subclass.");
            }
            method.setAccessible(true);
            found.add(new Listener(target, isStatic ? null : target, method, sub, counter++));
        }
        registered.put(target, Boolean.TRUE);
        listeners.addAll(found);
    }

    /** Removes the handlers that registering the object added. */
    public synchronized void unregister(Object target) {
        if (target == null || registered.remove(target) == null) {
            return;
        }
        for (Iterator<Listener> it = listeners.iterator(); it.hasNext();) {
            if (it.next().owner == target) {
                it.remove();
            }
        }
    }

    /** Calls the handlers that accept the event; returns whether the event ended up cancelled. */
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Listener>();
            for (Listener l : listeners) {
                if (l.accepts(event)) {
                    snapshot.add(l);
                }
            }
        }
        Collections.sort(snapshot, new Comparator<Listener>() {
            @Override
            public int compare(Listener a, Listener b) {
                int c = a.priority.compareTo(b.priority);
                return c != 0 ? c : Long.compare(a.order, b.order);
            }
        });
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            invoke(l, event);
        }
        return event.isCanceled();
    }

    private static void invoke(Listener l, Event event) {
        try {
            l.method.invoke(l.target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The annotation on the method or on the declaration it overrides in a supertype (instance methods only). */
    private static SubscribeEvent findAnnotation(Class<?> clazz, Method method, boolean isStatic) {
        SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
        if (sub != null || isStatic) {
            return sub;
        }
        Set<Class<?>> supers = new LinkedHashSet<Class<?>>();
        collectSupertypes(clazz, supers);
        for (Class<?> c : supers) {
            try {
                Method m = c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                sub = m.getAnnotation(SubscribeEvent.class);
                if (sub != null) {
                    return sub;
                }
            } catch (NoSuchMethodException ignored) {
                // not declared here
            }
        }
        return null;
    }

    private static void collectSupertypes(Class<?> c, Set<Class<?>> out) {
        if (c == null || !out.add(c)) {
            return;
        }
        collectSupertypes(c.getSuperclass(), out);
        for (Class<?> i : c.getInterfaces()) {
            collectSupertypes(i, out);
        }
    }
}
