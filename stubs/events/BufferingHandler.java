// Stand-in for Firebase's buffering event handler (here events.BufferingHandler): keeps the events it
// receives until a real handler takes over.
package events;

import java.util.ArrayList;
import java.util.List;

public class BufferingHandler implements EventHandler {
    public final List<Event> events = new ArrayList<>();

    @Override
    public synchronized void handle(Event event) {
        events.add(event);
    }
}
