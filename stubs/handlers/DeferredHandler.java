// Stand-in for Firebase's deferred event handler (here handlers.DeferredHandler): the handler events go
// to, and the events received while that is still a buffering handler.
package handlers;

import events.Event;
import events.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class DeferredHandler {
    public EventHandler delegate;
    public final List<Event> pending = new ArrayList<>();

    public DeferredHandler(EventHandler delegate) {
        this.delegate = delegate;
    }
}
