// Stand-in for Forge's EventBus: an in-process bus honouring priority and cancellation.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class BusBuilder {
    public static IEventBus create() {
        return new Bus();
    }

    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call,
            long order) {
    }

    private static final class Bus implements IEventBus {
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        private long order;

        @Override
        public void register(Object target) {
            boolean statics = target instanceof Class<?>;
            Class<?> cls = statics ? (Class<?>) target : target.getClass();
            for (Method m : cls.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Listener " + m + " must take one Event");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], event -> {
                    try {
                        m.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }

        @Override
        public <T extends Event> void addListener(Consumer<T> consumer) {
            addListener(EventPriority.NORMAL, consumer);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
            // Forge works out a lambda listener's event type when it is added, so the listener
            // only gets that type. This stub offers every posted event to the listener and learns
            // which event classes it accepts as they arrive.
            Consumer<Event> typed = (Consumer<Event>) consumer;
            java.util.Set<Class<?>> rejected = java.util.concurrent.ConcurrentHashMap.newKeySet();
            java.util.Set<Class<?>> accepted = java.util.concurrent.ConcurrentHashMap.newKeySet();
            // A lambda's parameter type is erased, so such a listener learns it from the events it is
            // offered: a cast failure at the lambda's own entry (a hidden frame, so the top visible
            // frame is this bus) means the event is of another type.
            add(priority, false, Event.class, e -> {
                if (rejected.contains(e.getClass())) {
                    return;
                }
                if (accepted.contains(e.getClass())) {
                    typed.accept(e);
                    return;
                }
                try {
                    typed.accept(e);
                    accepted.add(e.getClass());
                } catch (ClassCastException cce) {
                    StackTraceElement[] trace = cce.getStackTrace();
                    if (trace.length > 0 && trace[0].getClassName().startsWith(Bus.class.getName())) {
                        rejected.add(e.getClass());
                    } else {
                        throw cce;
                    }
                }
            });
        }

        private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type,
                Consumer<Event> call) {
            listeners.add(new Listener(priority, receiveCanceled, type, call, order++));
            List<Listener> sorted = new ArrayList<>(listeners);
            sorted.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
            listeners.clear();
            listeners.addAll(sorted);
        }

        @Override
        public boolean post(Event event) {
            for (Listener l : listeners) {
                if (!l.type().isInstance(event) || (event.isCanceled() && !l.receiveCanceled())) {
                    continue;
                }
                l.call().accept(event);
            }
            return event.isCanceled();
        }

    }
}
