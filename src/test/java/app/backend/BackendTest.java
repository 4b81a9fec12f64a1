/*
 * Checks the value behaviour of the backend request and response types, and that the two factories
 * pass on exactly the objects their providers return. A request's equality, hash code and toString
 * take both the event list and the extra bytes into account. A response's toString turns its
 * numeric status into a name, and a status of 0 must make construction throw NullPointerException.
 */
package app.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.google.android.datatransport.runtime.time.Clock;

import java.util.Collections;
import java.util.List;

import transport.Event;

import org.junit.Test;

public class BackendTest {

    @Test
    public void requestsCompareEventsAndExtraBytes() {
        List<Event> events = Collections.singletonList(new Event("cct", new byte[] {9}));
        BackendRequestValue request = new BackendRequestValue(events, new byte[] {1, 2});

        // The extras here are a separately built array with the same contents, so equality and
        // hash code must compare array contents rather than references.
        assertEquals(new BackendRequestValue(events, new byte[] {1, 2}), request);
        assertEquals(new BackendRequestValue(events, new byte[] {1, 2}).hashCode(), request.hashCode());
        assertNotEquals(new BackendRequestValue(events, new byte[] {1, 3}), request);
        assertEquals("BackendRequest{events=" + events + ", extras=[1, 2]}", request.toString());
    }

    @Test
    public void responsesNameTheirStatus() {
        BackendResponseValue response = new BackendResponseValue(1, 5);
        // Status 1 prints as OK and status 2 as TRANSIENT_ERROR.
        assertEquals("BackendResponse{status=OK, nextRequestWaitMillis=5}", response.toString());
        assertEquals("BackendResponse{status=TRANSIENT_ERROR, nextRequestWaitMillis=0}", new BackendResponseValue(2, 0).toString());
        assertEquals(new BackendResponseValue(1, 5), response);
        assertEquals(new BackendResponseValue(1, 5).hashCode(), response.hashCode());
        assertNotEquals(new BackendResponseValue(3, 5), response);
    }

    @Test(expected = NullPointerException.class)
    public void aResponseNeedsAStatus() {
        // A status of 0 must fail construction with NullPointerException.
        new BackendResponseValue(0, 5);
    }

    @Test
    public void factoriesBuildFromTheirProviders() {
        Clock wall = () -> 1L;
        Clock monotonic = () -> 2L;
        // The first provider yields null; only the two clock providers are checked, by identity,
        // to reach the built components unchanged.
        BackendComponents components = (BackendComponents) new BackendComponentsFactory(() -> null, () -> wall, () -> monotonic).get();
        assertSame(wall, components.wallClock);
        assertSame(monotonic, components.monotonicClock);

        MetadataBackendRegistry service = (MetadataBackendRegistry) new BackendServiceFactory(() -> null, () -> components).get();
        assertSame(components, service.components);
    }
}
