/*
 * AutoValue value holding a batch of Events and an extras byte array.
 */
package app.backend;

import com.google.auto.value.AutoValue;

import transport.Event;

@AutoValue
public abstract class BackendRequest {

    public abstract Iterable<Event> getEvents();

    public abstract byte[] getExtras();
}
