// Stand-in for DataTransport's SQLite event store (SQLiteEventStore, here persistence.EventStore): its
// clock, the cursor helper and the metadata rows of an event; EventStoreAware is the
// function its queries apply to a database or cursor.
package persistence;

import android.database.Cursor;

import com.google.android.datatransport.runtime.time.Clock;

public class EventStore {
    public final Clock clock;

    public EventStore(Clock clock) {
        this.clock = clock;
    }

    public interface EventStoreAware {
        Object apply(Object o);
    }

    // Applies the function to the cursor and closes the cursor.
    public static Object withCursor(Cursor cursor, EventStoreAware function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    // One metadata row of an event: key and value.
    public static class Metadata {
        public final String key;
        public final String value;

        public Metadata(String key, String value, Object unused) {
            this.key = key;
            this.value = value;
        }
    }
}
