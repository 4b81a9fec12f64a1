/*
 * enrich maps an Event to another Event, and send turns a BackendRequest into a BackendResponse.
 */
package app.backend;

import transport.Event;

public interface Backend {
    Event enrich(Event event);

    BackendResponse send(BackendRequest backendRequest);
}
