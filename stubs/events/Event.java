// Stand-in for Firebase's published event (com.google.firebase.events.Event, here events.Event): the
// event's payload.
package events;

public class Event {
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
