/*
 * Tests for the adapters that turn cursors, SQLite databases, JSON readers, task results and
 * events into values. Cursor cases use MatrixCursor, and the database case uses an in-memory
 * SQLite database built with create(null). JSON cases read strings through the json helper. Each
 * test calls one adapter constant or a CallbackAdapter built with a case number, then checks the
 * result or the side effect.
 */
package app.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.GmsRpc;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import events.BufferingHandler;
import events.Event;
import handlers.DeferredHandler;
import persistence.EventStore;
import report.FileEntry;
import report.ModuleInfo;
import report.ThreadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialAdaptersTest {

    static JsonReader json(String text) {
        return new JsonReader(new StringReader(text));
    }

    @Test
    public void cursorAdaptersReadRows() {
        MatrixCursor blobs = new MatrixCursor(new String[] {"bytes"});
        blobs.addRow(new Object[] {new byte[] {1, 2, 3}});
        blobs.addRow(new Object[] {new byte[] {4, 5}});
        // The blob column of every row is joined in row order: {1,2,3} then {4,5}.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, (byte[]) MultiAdapter.ADAPTER_6.apply(blobs));

        MatrixCursor count = new MatrixCursor(new String[] {"n"});
        count.addRow(new Object[] {7L});
        assertEquals(7L, EventAdapter.COUNT_ADAPTER.apply(count));
        // An empty cursor gives a count of 0, not an exception.
        assertEquals(0L, EventAdapter.COUNT_ADAPTER.apply(new MatrixCursor(new String[] {"n"})));
        // On an empty cursor this adapter returns null.
        assertNull(SerializerAdapter.TYPE_FIVE.apply(new MatrixCursor(new String[] {"n"})));
    }

    @Test
    public void metadataRowsAreGroupedById() {
        MatrixCursor rows = new MatrixCursor(new String[] {"event_id", "name", "value"});
        rows.addRow(new Object[] {1L, "a", "x"});
        rows.addRow(new Object[] {1L, "b", "y"});
        rows.addRow(new Object[] {2L, "a", "z"});
        Map<Long, Set> byId = new HashMap<>();

        // Rows are grouped by event_id into the given map: id 1 gets its two name/value rows and
        // id 2 gets one.
        new CallbackAdapter(byId, 6).apply(rows);

        assertEquals(2, byId.get(1L).size());
        assertEquals(1, byId.get(2L).size());
    }

    @Test
    public void metricsUploadIsStampedWithTheStoreClock() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO log_event_dropped VALUES ('a')");
        db.execSQL("INSERT INTO global_log_event_state VALUES (0)");

        // The store's clock returns 42, so the stamped upload time must be 42.
        new CallbackAdapter(new EventStore(() -> 42L), 5).apply(db);

        try (Cursor dropped = db.rawQuery("SELECT COUNT(*) FROM log_event_dropped", null);
             Cursor state = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null)) {
            dropped.moveToFirst();
            state.moveToFirst();
            // The dropped-event rows are cleared, and the single state row takes the clock value.
            assertEquals(0, dropped.getInt(0));
            assertEquals(42, state.getLong(0));
        }
    }

    @Test
    public void jsonAdaptersReadReportParts() throws IOException {
        // The contents value is Base64 and is decoded into bytes; the unknown key "x" is skipped.
        FileEntry file = (FileEntry) MultiAdapter.ADAPTER_10.read(json("{\"contents\":\"aGk=\",\"x\":1,\"filename\":\"a.txt\"}"));
        assertEquals("a.txt", file.filename);
        assertArrayEquals("hi".getBytes(), file.contents);

        // Nested frame objects are read into a list, so two objects give a size of 2.
        ThreadInfo thread = (ThreadInfo) EventAdapter.FRAME_LIST.read(json("{\"name\":\"main\",\"importance\":4,\"frames\":[{\"pc\":1},{\"pc\":2}]}"));
        assertEquals("main", thread.name);
        assertEquals(4, thread.importance);
        assertEquals(2, thread.frames.size());

        // The uuid value is Base64 as well, and is decoded into a string.
        ModuleInfo module = (ModuleInfo) SerializerAdapter.NAME_ONLY.read(json("{\"baseAddress\":16,\"size\":32,\"name\":\"lib.so\",\"uuid\":\"YWJj\"}"));
        assertEquals(16, module.baseAddress);
        assertEquals("abc", module.uuid);

        try {
            SerializerAdapter.NAME_ONLY.read(json("{\"baseAddress\":16}"));
            fail();
        } catch (IllegalStateException e) {
            // The message lists every missing required property in one line, with size before
            // name.
            assertEquals("Missing required properties: size name", e.getMessage());
        }
    }

    @Test
    public void registrationReplyGivesTheTokenOrTheError() {
        Bundle reply = new Bundle();
        reply.putString("registration_id", "token-1");
        // A registration_id in the reply bundle is returned as the token.
        assertEquals("token-1", new CallbackAdapter(new GmsRpc(), 10).then(Tasks.forResult(reply)));

        Bundle reset = new Bundle();
        reset.putString("error", "RST");
        try {
            // The error "RST" becomes an IOException with the message "INSTANCE_ID_RESET".
            new CallbackAdapter(new GmsRpc(), 10).then(Tasks.forResult(reset));
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
            assertEquals("INSTANCE_ID_RESET", e.getMessage());
        }
    }

    @Test
    public void bufferedEventsAreKeptAndPassedOn() {
        BufferingHandler buffer = new BufferingHandler();
        DeferredHandler handler = new DeferredHandler(buffer);
        Event event = new Event("e");

        // handle stores the event in the handler's pending list and also passes the same instance
        // on to the buffer.
        new CallbackAdapter(handler, 0).handle(event);

        assertSame(event, handler.pending.get(0));
        assertSame(event, buffer.events.get(0));
    }
}
