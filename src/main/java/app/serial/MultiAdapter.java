/*
 * Collects small adapters around one kind number: database state probes, exact-size serialization
 * of messages into byte arrays, joining blob rows, mapping timeouts to SynchronizationException,
 * encoding messaging events, reading file entries from JSON and naming the device form factor.
 * apply and read switch on kind, while extract, onError and onReady ignore it. The shared
 * instances ADAPTER_0 to ADAPTER_13 cover every kind from 0 to 13.
 */
package app.serial;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public final class MultiAdapter implements Transformer, persistence.EventStore.EventStoreAware, versions.VersionComponent.Extractor, callback.Listener, json.JsonCodec.JsonCodecAware {
    public static final MultiAdapter ADAPTER_0 = new MultiAdapter(0);
    public static final MultiAdapter ADAPTER_1 = new MultiAdapter(1);
    public static final MultiAdapter ADAPTER_2 = new MultiAdapter(2);
    public static final MultiAdapter ADAPTER_3 = new MultiAdapter(3);
    public static final MultiAdapter ADAPTER_4 = new MultiAdapter(4);
    public static final MultiAdapter ADAPTER_5 = new MultiAdapter(5);
    public static final MultiAdapter ADAPTER_6 = new MultiAdapter(6);
    public static final MultiAdapter ADAPTER_7 = new MultiAdapter(7);
    public static final MultiAdapter ADAPTER_8 = new MultiAdapter(8);
    public static final MultiAdapter ADAPTER_9 = new MultiAdapter(9);
    public static final MultiAdapter ADAPTER_10 = new MultiAdapter(10);
    public static final MultiAdapter ADAPTER_11 = new MultiAdapter(11);
    public static final MultiAdapter ADAPTER_12 = new MultiAdapter(12);
    public static final MultiAdapter ADAPTER_13 = new MultiAdapter(13);
    public final int kind;

    public MultiAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 2, 7 to 11, 13 and any unlisted value share the serialization branch; because that
     * branch always returns or throws, control never falls from it into case 3, and kinds 3, 4, 5,
     * 6 and 12 jump straight to their own labels even though they follow default.
     */
    @Override
    public Object apply(Object o) {
        switch (this.kind) {
            case 0:
                return ((androidx.sqlite.db.SupportSQLiteDatabase) o).isReadOnly();
            case 1:
                return ((androidx.sqlite.db.SupportSQLiteDatabase) o).isOpen();
            case 2:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            default:
                messages.Message message = (messages.Message) o;
                Objects.requireNonNull(message);
                try {
                    // computeSize fixes the buffer length before writing and the writer is bounded
                    // to it; if computeSize says 12 and writeInto produces 10 bytes, remaining()
                    // is 2 and the mismatch throws instead of returning an array with unwritten
                    // bytes.
                    int size = message.computeSize();
                    byte[] bytes = new byte[size];
                    output.OutputWriter.ArrayWriter writer = new output.OutputWriter.ArrayWriter(bytes, 0, size);
                    message.writeInto(writer);
                    if (writer.remaining() != 0) {
                        throw new IllegalStateException("Did not write as much data as expected.");
                    }
                    return bytes;
                } catch (IOException e) {
                    // The IOException is wrapped unchecked, with a message built by
                    // describeFailure for the "byte array" target.
                    throw new RuntimeException(message.describeFailure("byte array"), e);
                }
            case 3:
                Throwable openTimeout = (Throwable) o;
                // Kinds 3 and 4 never return: the incoming Throwable becomes the cause of the
                // thrown exception.
                throw new SynchronizationException("Timed out while trying to open db.", openTimeout);
            case 4:
                Throwable lockTimeout = (Throwable) o;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", lockTimeout);
            case 5:
                // True when the cursor had another row, advancing it by one.
                return Boolean.valueOf(((Cursor) o).moveToNext());
            case 6:
                Cursor cursor = (Cursor) o;
                ArrayList blobs = new ArrayList();
                int total = 0;
                // Two passes: the first collects each blob and sums the lengths, the second copies
                // them in row order. Blobs of 3 and 5 bytes give an 8-byte array with the second
                // starting at offset 3, and an empty cursor gives a zero-length array.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    blobs.add(blob);
                    total += blob.length;
                }
                byte[] joined = new byte[total];
                int offset = 0;
                for (int index = 0; index < blobs.size(); index++) {
                    byte[] part = (byte[]) blobs.get(index);
                    System.arraycopy(part, 0, joined, offset, part.length);
                    offset += part.length;
                }
                return joined;
            case 12:
                MessagingClientEvent event = (MessagingClientEvent) o;
                Objects.requireNonNull(event);
                // Events are written with the shared MessagingEncoders encoder into an in-memory
                // stream.
                encoders.StreamEncoder encoder = messaging.MessagingEncoders.ENCODER;
                Objects.requireNonNull(encoder);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    encoder.encode(event, stream);
                } catch (IOException ignored) {
                    // an encoding failure returns whatever was written so far
                }
                return stream.toByteArray();
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        switch (this.kind) {
            case 9:
                return json.JsonCodec.readObject(reader);
            case 10:
                // Reads one object, skipping unknown keys; filename and contents are both
                // required, so {"filename":"a"} fails with "Missing required properties:
                // contents".
                reader.beginObject();
                String filename = null;
                byte[] contents = null;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    Objects.requireNonNull(name);
                    if (!name.equals("filename")) {
                        if (!name.equals("contents")) {
                            reader.skipValue();
                            continue;
                        }
                        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
                        contents = Base64.decode(reader.nextString(), Base64.NO_WRAP);
                        Objects.requireNonNull(contents, "Null contents");
                        continue;
                    }
                    filename = reader.nextString();
                    Objects.requireNonNull(filename, "Null filename");
                }
                reader.endObject();
                String missing;
                if (filename == null) {
                    missing = " filename";
                } else {
                    missing = "";
                }
                if (contents == null) {
                    missing = missing + " contents";
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                return new report.FileEntry(filename, contents, null);
            default:
                return json.JsonCodec.readValue(reader);
        }
    }

    /**
     * Ignores kind. The checks run in order tv, watch, auto, embedded and the first match wins, so
     * a device reporting both television and watch features gets "tv"; auto is only checked from
     * API 23 and embedded from API 26, and a device matching none gets "".
     */
    @Override
    public String extract(Object obj) {
        Context context = (Context) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : sdkInt >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
    }

    /**
     * Both listener callbacks do nothing, so errors and payloads passed here are dropped.
     */
    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onReady(listener.Payload payload) {
    }
}
