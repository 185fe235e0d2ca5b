// Stand-in for Bukkit's plugin manager: registers listeners' @EventHandler methods and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private static final Logger LOGGER = Logger.getLogger("PluginManager");

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** Registers the listener's public methods marked @EventHandler that take one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(handler.priority(), listener, method));
            }
        }
    }

    /** Calls every handler of this event, LOWEST first and MONITOR last; a failing handler is logged and the rest still run. */
    public void callEvent(Event event) {
        handlers.stream()
                .filter(h -> h.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(Handler::priority))
                .forEach(h -> {
                    try {
                        h.method().invoke(h.listener(), event);
                    } catch (ReflectiveOperationException e) {
                        LOGGER.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + h.listener(), e);
                    }
                });
    }
}
