// Stand-in for NeoForge's IEventBus: listeners by event type, and posting events to them.
package net.neoforged.bus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Registers a class's static methods marked @SubscribeEvent, each for its parameter's type. */
    void register(Object target);

    <T extends Event> T post(T event);

    static IEventBus create() {
        return new IEventBus() {
            private record Listener(Class<?> type, Consumer<Object> action) {
            }

            private final List<Listener> listeners = new CopyOnWriteArrayList<>();

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.add(new Listener(eventType, event -> listener.accept((T) event)));
            }

            @Override
            public void register(Object target) {
                // Takes only a Class and casts anything else; the game's bus also accepts an
                // object for its instance methods.
                for (Method method : ((Class<?>) target).getMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                            && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                            try {
                                method.invoke(null, event);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException("Listener " + method + " failed", e);
                            }
                        }));
                    }
                }
            }

            @Override
            public <T extends Event> T post(T event) {
                // Runs listeners in the order they were added, ignoring the priorities the game's
                // bus sorts by.
                for (Listener listener : listeners) {
                    if (listener.type().isInstance(event)) {
                        listener.action().accept(event);
                    }
                }
                return event;
            }
        };
    }
}
