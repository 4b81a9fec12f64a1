/*
 * Adapts rows from the transport event database, package details and thread records in JSON: each
 * shared constant is one instance with a fixed kind, and apply, extract and read each switch on
 * that kind. The kind 3 branch of apply queries the transport contexts that still have events and
 * hands the cursor to EVENT_LIST, whose default branch turns every row into a delivery context.
 * then(Task) ignores kind.
 */
package app.serial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import report.ReportList;

public final class EventAdapter implements persistence.EventStore.EventStoreAware, versions.VersionComponent.Extractor, json.JsonCodec.JsonCodecAware, Continuation {
    /**
     * Constant names do not always match what a kind does: FRAME_LIST (9) reads a whole thread
     * record in read, CONTEXT_ADAPTER (7) and every kind but 6 take extract's installer branch,
     * and kinds 1 and 2 have no constant at all.
     */
    public static final EventAdapter NULL_ADAPTER = new EventAdapter(0);
    public static final EventAdapter TRANSPORT_CONTEXTS = new EventAdapter(3);
    public static final EventAdapter COUNT_ADAPTER = new EventAdapter(4);
    public static final EventAdapter EVENT_LIST = new EventAdapter(5);
    public static final EventAdapter TARGET_ADAPTER = new EventAdapter(6);
    public static final EventAdapter CONTEXT_ADAPTER = new EventAdapter(7);
    public static final EventAdapter INTEGER_ADAPTER = new EventAdapter(8);
    public static final EventAdapter FRAME_LIST = new EventAdapter(9);
    public static final EventAdapter FRAME_ADAPTER = new EventAdapter(10);
    public static final EventAdapter THREAD_ADAPTER = new EventAdapter(11);
    public final int kind;

    public EventAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Ignores kind as well, and returns the boxed Integer without waiting on the task.
     */
    @Override
    public Object then(Task task) {
        // the status is the same whatever the task holds
        return 403;
    }

    /**
     * Kind 6 gives targetSdkVersion as decimal text, so 33 becomes "33", or "" when there is no
     * ApplicationInfo; every other kind looks up the installer package and returns "" when the
     * package manager reports none.
     */
    @Override
    public String extract(Object obj) {
        int currentKind = this.kind;
        String empty = "";
        switch (currentKind) {
            case 6: {
                ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : empty;
            }
            default: {
                Context context = (Context) obj;
                String installerPackageName = context.getPackageManager()
                        .getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : empty;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            // Kind 0 returns null without touching the database.
            case 0: {
                androidx.sqlite.db.SupportSQLiteDatabase database = (androidx.sqlite.db.SupportSQLiteDatabase) obj;
                return null;
            }
            case 1:
                // Boxes the count of affected rows as an Integer.
                return ((androidx.sqlite.db.SupportSQLiteStatement) obj).executeUpdateDelete();
            case 3: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // DISTINCT collapses a context referenced by many events to one row, and the
                // column order here is the order the default branch reads: 1 backend name, 2
                // priority, 3 extras.
                return (List) persistence.EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), EVENT_LIST);
            }
            case 4: {
                Cursor cursor = (Cursor) obj;
                // Reads the first column of the first row; an empty cursor yields 0, the same as a
                // stored zero.
                return Long.valueOf(cursor.moveToNext() ? cursor.getLong(0) : 0L);
            }
            default: {
                Cursor cursor = (Cursor) obj;
                ArrayList list = new ArrayList();
                while (cursor.moveToNext()) {
                    delivery.DeliveryContext.Builder builder = delivery.DeliveryContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // A NULL extras column stays null. Otherwise it is decoded.
                    byte[] extras = string == null ? null : Base64.decode(string, Base64.DEFAULT);
                    // The cast assumes builder() returns the AutoDeliveryContext builder; extras
                    // is set on its field directly before build.
                    delivery.AutoDeliveryContext.Builder autoBuilder = (delivery.AutoDeliveryContext.Builder) builder;
                    autoBuilder.extras = extras;
                    list.add(autoBuilder.build());
                }
                return list;
            }
        }
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 8:
                return json.JsonCodec.readObject(jsonReader);
            case 9:
                // Reads one object, skipping unknown keys; name, importance and frames are
                // required and the missing ones are named in that order, so {"name":"main"} fails
                // with "Missing required properties: importance frames".
                jsonReader.beginObject();
                String name = null;
                Integer importance = null;
                ReportList frames = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    Objects.requireNonNull(key);
                    switch (key) {
                        case "frames":
                            // Each element of the frames array is read by FRAME_ADAPTER, which
                            // takes the generic readValue branch.
                            frames = json.JsonCodec.readArray(jsonReader, FRAME_ADAPTER);
                            continue;
                        case "name":
                            name = jsonReader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            continue;
                        case "importance":
                            importance = jsonReader.nextInt();
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                String missing;
                if (name == null) {
                    missing = " name";
                } else {
                    missing = "";
                }
                if (importance == null) {
                    missing = missing + " importance";
                }
                if (frames == null) {
                    missing = missing + " frames";
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                return new report.ThreadInfo(name, importance, frames, null);
            default:
                return json.JsonCodec.readValue(jsonReader);
        }
    }
}
