// Stand-in for Forge's EventBus (host, not rebuilt).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Calls listeners by event type (supertypes included), priority, then registration order; cancelled
 * events skip listeners that do not receive cancelled ones. Generic events also match the
 * listener parameter's generic argument.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** type/generic null for addListener lambdas: their event type is learnt on the first call. */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Type generic,
                            Consumer<Event> call, Set<Class<?>> accepted, Set<Class<?>> rejected) {
    }

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
                }
                m.setAccessible(true);
                Type generic = null;
                if (m.getGenericParameterTypes()[0] instanceof ParameterizedType p
                        && GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                        && !(p.getActualTypeArguments()[0] instanceof java.lang.reflect.WildcardType)) {
                    generic = p.getActualTypeArguments()[0];
                }
                Object owner = statics ? null : target;
                add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], generic,
                        event -> invoke(m, owner, event), null, null));
            }
        }
    }

    private static void invoke(Method m, Object owner, Event event) {
        try {
            m.invoke(owner, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves a lambda's event type when the lambda is added; this stub learns it only
        // by calling the listener with each new event class and checking whether the cast at entry
        // fails.
        add(new Listener(EventPriority.NORMAL, false, null, null, (Consumer<Event>) consumer,
                ConcurrentHashMap.newKeySet(), ConcurrentHashMap.newKeySet()));
    }

    private void add(Listener listener) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority().ordinal() <= listener.priority().ordinal()) {
            i++;
        }
        listeners.add(i, listener);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            if (l.type() != null) {
                if (l.type().isInstance(event) && (l.generic() == null
                        || event instanceof GenericEvent<?> g && l.generic().equals(g.getGenericType()))) {
                    l.call().accept(event);
                }
            } else if (!l.rejected().contains(event.getClass())) {
                callLambda(l, event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** A lambda listener whose parameter type does not fit fails its cast before its body runs. */
    private static void callLambda(Listener l, Event event) {
        if (l.accepted().contains(event.getClass())) {
            l.call().accept(event);
            return;
        }
        try {
            l.call().accept(event);
            l.accepted().add(event.getClass());
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            boolean castAtEntry = trace.length > 0 && trace[0].getClassName().equals(EventBus.class.getName())
                    || trace.length > 1 && trace[1].getClassName().equals(EventBus.class.getName())
                    && trace[0].getClassName().equals(l.call().getClass().getName());
            if (!castAtEntry) {
                throw e;
            }
            l.rejected().add(event.getClass());
        }
    }
}
