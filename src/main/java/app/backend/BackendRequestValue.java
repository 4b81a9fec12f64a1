/*
 * Concrete BackendRequest with value semantics. Two requests are equal when their events are equal
 * and their extras arrays hold the same bytes. The array is stored and returned as given, without
 * a copy, so changes made through either reference show in both.
 */
package app.backend;

import transport.Event;

import java.util.Arrays;

public final class BackendRequestValue extends BackendRequest {
    public final Iterable<Event> events;
    public final byte[] extras;

    public BackendRequestValue(Iterable<Event> events, byte[] extras) {
        this.events = events;
        this.extras = extras;
    }

    @Override
    public Iterable<Event> getEvents() {
        return events;
    }

    @Override
    public byte[] getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes one by one, or "null" for a null array.
        return new StringBuilder("BackendRequest{events=").append(this.events).append(", ").append("extras=").append(Arrays.toString(this.extras)).append("}").toString();
    }

    @Override
    public boolean equals(Object obj) {
        byte[] bArr;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BackendRequest)) {
            return false;
        }
        BackendRequest backendRequest = (BackendRequest) obj;
        if (this.events.equals(backendRequest.getEvents())) {
            // When the other object is of this class, its field is read directly. Any other
            // BackendRequest is compared through its getter.
            if (backendRequest instanceof BackendRequestValue) {
                bArr = ((BackendRequestValue) backendRequest).extras;
            } else {
                bArr = backendRequest.getExtras();
            }
            if (Arrays.equals(this.extras, bArr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The array is hashed by content, matching equals. A null extras hashes to 0, and two null
        // arrays compare equal.
        return ((this.events.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras);
    }
}
