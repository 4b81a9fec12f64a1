/*
 * Bundles small adapters keyed by one kind number: database version, path and insert, cursor
 * checks, converting item lists, serializing reports to UTF-8 bytes, reading module records from
 * JSON and reporting the minimum SDK, plus forwarding hooks for Pushwoosh and Firebase. Only apply
 * and read switch on kind; the other methods behave the same for every instance.
 */
package app.serial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.pushwoosh.appevents.PushwooshAppEvents;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.inapp.view.RichMediaWebActivity;
import com.pushwoosh.internal.command.CommandType;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import report.Report;

public final class SerializerAdapter implements persistence.EventStore.EventStoreAware, versions.VersionComponent.Extractor, ComponentRegistrarProcessor, json.JsonCodec.JsonCodecAware, SuccessContinuation, com.pushwoosh.appevents.a_2.c_2, Callback, CommandType {
    /**
     * Names follow the kind numbers rather than the behavior: NAME_ONLY (0) returns the database
     * version in apply, MIN_SDK (4) reports there whether a cursor has rows, and extract returns
     * the minimum SDK for every instance. No constant exists for kind 3.
     */
    public static final SerializerAdapter NAME_ONLY = new SerializerAdapter(0);
    public static final SerializerAdapter TYPE_ONE = new SerializerAdapter(1);
    public static final SerializerAdapter TYPE_TWO = new SerializerAdapter(2);
    public static final SerializerAdapter MIN_SDK = new SerializerAdapter(4);
    public static final SerializerAdapter TYPE_FIVE = new SerializerAdapter(5);
    public static final SerializerAdapter TYPE_SIX = new SerializerAdapter(6);
    public static final SerializerAdapter TYPE_SEVEN = new SerializerAdapter(7);
    public static final SerializerAdapter TYPE_EIGHT = new SerializerAdapter(8);
    public static final SerializerAdapter TYPE_NINE = new SerializerAdapter(9);
    public static final SerializerAdapter TYPE_TEN = new SerializerAdapter(10);
    public static final SerializerAdapter TYPE_ELEVEN = new SerializerAdapter(11);
    public static final SerializerAdapter TYPE_TWELVE = new SerializerAdapter(12);
    public static final SerializerAdapter TYPE_THIRTEEN = new SerializerAdapter(13);
    public static final SerializerAdapter TYPE_FOURTEEN = new SerializerAdapter(14);
    public final int kind;

    public SerializerAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * minSdkVersion is only read from API 24, so older devices and a missing ApplicationInfo both
     * give ""; a minimum of 21 gives "21".
     */
    @Override
    public String extract(Object context) {
        ApplicationInfo applicationInfo = ((Context) context).getApplicationInfo();
        if (applicationInfo == null || Build.VERSION.SDK_INT < 24) {
            return "";
        }
        return String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override
    public void process(Result result) {
        RichMediaWebActivity.e(result);
    }

    /**
     * Kinds 0 to 5 each have their own branch; kind 6 and every higher value serialize a Report.
     */
    @Override
    public Object apply(Object obj) {
        int currentKind = this.kind;
        boolean notEmpty = false;
        Object absent = null;
        switch (currentKind) {
            case 0:
                return ((androidx.sqlite.db.SupportSQLiteDatabase) obj).getVersion();
            case 1:
                return ((androidx.sqlite.db.SupportSQLiteDatabase) obj).getPath();
            case 2:
                // Returns the new row id as a boxed Long.
                return ((androidx.sqlite.db.SupportSQLiteStatement) obj).executeInsert();
            case 3: {
                Iterable iterable = (List) obj;
                // A null list returns null; an empty list returns a new empty ArrayList, its
                // capacity taken from collectionSizeOrDefault.
                if (iterable != null) {
                    ArrayList list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    Iterator iterator = iterable.iterator();
                    if (iterator.hasNext()) {
                        // any entry aborts the conversion
                        Objects.requireNonNull((items.ItemGroup.Entry) iterator.next());
                        throw null;
                    }
                    absent = list;
                }
                return absent;
            }
            case 4: {
                Cursor cursor = (Cursor) obj;
                // Boolean true when the cursor holds at least one row, without moving it.
                return cursor.getCount() > 0 ? true : notEmpty;
            }
            case 5: {
                Cursor cursor = (Cursor) obj;
                // Unlike kind 4 of EventAdapter, which yields 0, an empty cursor yields null here.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : absent;
            }
            default: {
                Report entry = (Report) obj;
                // The serializer's text output is encoded to UTF-8 bytes.
                return serialization.ReportSerializer.DEFAULT.serialize(entry).getBytes(Charset.forName("UTF-8"));
            }
        }
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 8:
                return json.JsonCodec.readEntry(jsonReader);
            default:
                // Reads one module object, skipping unknown keys; baseAddress, size and name are
                // required and reported in that order, so {"name":"lib","size":4} fails with
                // "Missing required properties: baseAddress".
                jsonReader.beginObject();
                Long baseAddress = null;
                Long size = null;
                String name = null;
                String uuid = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    Objects.requireNonNull(key);
                    switch (key) {
                        case "name":
                            name = jsonReader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            continue;
                        case "size":
                            size = jsonReader.nextLong();
                            continue;
                        case "uuid":
                            // uuid is optional and stays null when absent. It is decoded and turned
                            // into text using Report.CHARSET.
                            byte[] bytes = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
                            uuid = new String(bytes, Report.CHARSET);
                            continue;
                        case "baseAddress":
                            baseAddress = jsonReader.nextLong();
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                String missing;
                if (baseAddress == null) {
                    missing = " baseAddress";
                } else {
                    missing = "";
                }
                if (size == null) {
                    missing = missing + " size";
                }
                if (name == null) {
                    missing = missing + " name";
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                return new report.ModuleInfo(baseAddress, size, name, uuid, null);
        }
    }

    @Override
    public void a(String key, String value) {
        PushwooshAppEvents.b(key, value);
    }

    /**
     * Returns the registrar's component list unchanged, with no filtering.
     */
    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    /**
     * Always completes with a null result; the response argument only has to cast to
     * FetchResponse, or ClassCastException is thrown.
     */
    @Override
    public Task then(Object obj) {
        ConfigFetchHandler.FetchResponse pending = (ConfigFetchHandler.FetchResponse) obj;
        return Tasks.forResult(null);
    }

    @Override
    public String getType() {
        return com.pushwoosh.notification.handlers.notification.d_2.b();
    }
}
