// Stand-in for Firebase's event handler (com.google.firebase.events.EventHandler, here events.EventHandler).
package events;

public interface EventHandler {
    void handle(Event event);
}
