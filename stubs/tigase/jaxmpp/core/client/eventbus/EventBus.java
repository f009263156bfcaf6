// Stand-in for tigase jaxmpp's EventBus (a forked client library that can't be had): handlers by event class,
// optionally only for events from one source.
package tigase.jaxmpp.core.client.eventbus;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final CopyOnWriteArrayList<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();

    public <H> void addHandler(Class<? extends Event<H>> eventClass, H handler) {
        addHandler(eventClass, null, handler);
    }

    public <H> void addHandler(Class<? extends Event<H>> eventClass, Object source, H handler) {
        handlers.add(new Object[]{eventClass, source, handler});
    }

    /** Calls each matching handler; a handler's failure is printed and the others still run. */
    @SuppressWarnings("unchecked")
    public void fire(Event<?> event) {
        for (Object[] h : handlers) {
            if (h[0] == event.getClass() && (h[1] == null || h[1] == event.source)) {
                try {
                    ((Event<Object>) event).dispatch(h[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
