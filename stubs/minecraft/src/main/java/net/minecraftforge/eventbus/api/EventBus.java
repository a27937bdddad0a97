// Stand-in for Forge's event bus: static @SubscribeEvent methods of a registered class, and listeners,
// get each posted event whose type their parameter accepts.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Method> methods = new ArrayList<>();
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    public void register(final Object target) {
        // An instance is reduced to its class and only static methods are taken, whereas Forge
        // registers an object's non-static @SubscribeEvent methods.
        final Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (final Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                this.methods.add(method);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(final Consumer<T> consumer) {
        this.listeners.add((Consumer<Event>) consumer);
    }

    @Override
    public boolean post(final Event event) {
        for (final Method method : List.copyOf(this.methods)) {
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(null, event);
            } catch (final InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(exception.getCause());
            } catch (final IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        // Each listener is offered every event and filtered by its own cast, whereas Forge
        // resolves the listener's event type once when it is added.
        for (final Consumer<Event> listener : List.copyOf(this.listeners)) {
            try {
                listener.accept(event);
            } catch (final ClassCastException exception) {
                // A listener for another event type refuses this one at its own cast, before its body runs.
                final StackTraceElement[] trace = exception.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) throw exception;
            }
        }
        // Unlike Forge, a canceled event still reaches every later method and listener.
        return event.isCanceled();
    }
}
