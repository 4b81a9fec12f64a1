/*
 * Routes many unrelated callback interfaces to one captured object: each instance stores a target
 * and a kind number, both fixed in the constructor, and every interface method casts target to the
 * one type it expects. apply, then(Task) and process also switch on kind, so the kind and the
 * target type must be chosen together, and a pairing that does not match fails at the cast with
 * ClassCastException. The remaining methods ignore kind and pass target, with their own argument,
 * to a single handler. No state beyond the two final fields is kept between calls.
 */
package app.serial;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import app.login.handlers.AuthHelper;
import app.login.handlers.DebugResponseHandler;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.GmsRpc;
import com.google.firebase.messaging.WithinAppServiceConnection;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.loopj.android.http.RequestParams;
import com.norritro.weo.MainActivity;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.Tags;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;



public final class CallbackAdapter implements androidx.sqlite.db.SupportSQLiteOpenHelper.Factory, Callback, SwipeRefreshLayout.OnRefreshListener, persistence.EventStore.EventStoreAware, events.EventHandler, Continuation, OnSuccessListener, OnCompleteListener, SuccessContinuation, com.pushwoosh.appevents.a_2.c_2, com.pushwoosh.inapp.f.a_2.d_2 {
    /**
     * Branch selector for apply, then(Task) and process; a value without its own case takes that
     * method's default branch, so kind 7 runs the cursor-grouping branch of apply.
     */
    public final int kind;
    /**
     * Object the callbacks act on; its runtime type must match the method and kind used, for
     * example a String for apply kind 0 and a GmsRpc for the default branch of then(Task).
     */
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 runs target as one SQL statement, kind 5 clears dropped-event rows and stamps the
     * upload time, and every other kind folds cursor rows into the target map; each branch returns
     * null.
     */
    @Override
    public Object apply(Object o) {
        switch (this.kind) {
            case 0: {
                String sql = (String) this.target;
                ((androidx.sqlite.db.SupportSQLiteDatabase) o).execSQL(sql);
                return null;
            }
            case 5: {
                persistence.EventStore store = (persistence.EventStore) this.target;
                SQLiteDatabase database = (SQLiteDatabase) o;
                // Checked before any SQL runs, so a null store fails without deleting the dropped
                // rows.
                Objects.requireNonNull(store);
                // The delete runs before the timestamp update; with a clock reading of 5000 the
                // second statement becomes "...SET last_metrics_upload_ms=5000", the number
                // concatenated straight into the SQL text.
                database.compileStatement("DELETE FROM log_event_dropped").execute();
                database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                        .execute();
                return null;
            }
            default: {
                Map metadataById = (Map) this.target;
                Cursor cursor = (Cursor) o;
                // Column 0 is the key and columns 1 and 2 fill a Metadata; rows (7,"a","b") and
                // (7,"c","d") leave key 7 mapped to one set holding both entries, while an unseen
                // key gets a fresh HashSet.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    // get(id) boxes the id to a Long, so entries already in the map under Integer
                    // keys would not be found and a separate set would be created.
                    Set set = (Set) metadataById.get(id);
                    if (set == null) {
                        set = new HashSet<>();
                        metadataById.put(id, set);
                    }
                    set.add(new persistence.EventStore.Metadata(cursor.getString(1), cursor.getString(2), null));
                }
                return null;
            }
        }
    }

    /**
     * Holding the handler's monitor keeps the type check, the append to pending and the forwarding
     * together for other code locking the same handler; the event reaches the delegate in every
     * case and is also kept in pending only while the delegate is a BufferingHandler.
     */
    @Override
    public void handle(events.Event event) {
        handlers.DeferredHandler handler = (handlers.DeferredHandler) this.target;
        synchronized (handler) {
            if (handler.delegate instanceof events.BufferingHandler) {
                handler.pending.add(event);
            }
            handler.delegate.handle(event);
            return;
        }
    }

    /**
     * Target is the Context for the helper. The callback is checked before the name, so a
     * configuration missing both reports the callback message; TextUtils.isEmpty rejects both a
     * null and an empty name.
     */
    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration) {
        Context context = (Context) this.target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configuration, "configuration");
        String name = configuration.name;
        androidx.sqlite.db.SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        if (callback == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new framework.FrameworkOpenHelper(context, name, callback, true, true);
    }

    @Override
    public void onRefresh() {
        app.documents.DocumentsFragment page = (app.documents.DocumentsFragment) this.target;
        // Every refresh starts a new DocumentLoader bound to the page's adapter.
        page.new DocumentLoader(page.adapter).load();
    }

    /**
     * Finishes the bind request whatever the task's outcome; the task itself is not read.
     */
    @Override
    public void onComplete(Task task) {
        WithinAppServiceConnection.BindRequest request = (WithinAppServiceConnection.BindRequest) this.target;
        request.finish();
    }

    /**
     * Kind 8 finishes a Crashlytics send and returns a Boolean, kind 9 copies the task's outcome
     * into the target TaskCompletionSource, and other kinds turn a GmsRpc reply Bundle into a
     * token string or an IOException.
     */
    @Override
    public Object then(Task task) {
        try {
            switch (this.kind) {
                case 8: {
                    Objects.requireNonNull((DataTransportCrashlyticsReportSender) this.target);
                    boolean sent;
                    if (task.isSuccessful()) {
                        // Successful report send, we can safely delete it.
                        CrashlyticsReportWithSessionId queued = (CrashlyticsReportWithSessionId) task.getResult();
                        Logger logger = Logger.DEFAULT_LOGGER;
                        logger.d(new StringBuilder("Crashlytics report successfully enqueued to DataTransport: ")
                                .append(queued.getSessionId()).toString());
                        File file = queued.getReportFile();
                        // A failed delete is only logged; the method still returns true because
                        // the report was already enqueued.
                        if (file.delete()) {
                            logger.d(new StringBuilder("Deleted report file: ").append(file.getPath())
                                    .toString());
                        } else {
                            logger.w(new StringBuilder("Crashlytics could not delete report file: ")
                                    .append(file.getPath()).toString());
                        }
                        sent = true;
                    } else {
                        Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                        sent = false;
                    }
                    return sent;
                }
                case 9: {
                    TaskCompletionSource source = (TaskCompletionSource) this.target;
                    if (task.isSuccessful()) {
                        source.setResult(task.getResult());
                    } else {
                        Exception exception = task.getException();
                        // A failed task whose exception is null throws NullPointerException here,
                        // so the source is never completed with a null exception.
                        Objects.requireNonNull(exception);
                        source.setException(exception);
                    }
                    return null;
                }
                default: {
                    GmsRpc rpc = (GmsRpc) this.target;
                    Objects.requireNonNull(rpc);
                    // getResult(IOException.class) rethrows an IOException the task failed with as
                    // is; other failures surface as the Tasks API's RuntimeExecutionException.
                    Bundle bundle = (Bundle) task.getResult(IOException.class);
                    if (bundle != null) {
                        // Keys are checked in a fixed order: registration_id wins over
                        // unregistered, which wins over error. For example {"error":"RST"} becomes
                        // IOException("INSTANCE_ID_RESET"), {"error":"X"} becomes
                        // IOException("X"), and a bundle with none of the three keys, like a null
                        // bundle, ends in SERVICE_NOT_AVAILABLE.
                        String string = bundle.getString("registration_id");
                        if (string != null) {
                            return string;
                        }
                        String unregistered = bundle.getString("unregistered");
                        if (unregistered != null) {
                            return unregistered;
                        }
                        String error = bundle.getString("error");
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (error != null) {
                            throw new IOException(error);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: ".concat(String.valueOf(bundle)), new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, including the checked IOExceptions thrown above, is rethrown
            // unchanged through sneakyThrow, since then(Task) declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an already completed task holding the captured FetchResponse; the container argument
     * only has to cast, so anything other than a ConfigContainer or null throws
     * ClassCastException.
     */
    @Override
    public Task then(Object o) {
        ConfigFetchHandler.FetchResponse pending = (ConfigFetchHandler.FetchResponse) this.target;
        ConfigContainer container = (ConfigContainer) o;
        return Tasks.forResult(pending);
    }

    /**
     * Kind 3 registers the signed-in user with Pushwoosh and the backend; kinds 16, 17 and the
     * rest each pass target, cast to their own type, together with the result to one static
     * method.
     */
    @Override
    public void process(Result result) {
        switch (this.kind) {
            case 3: {
                MainActivity listener = (MainActivity) this.target;
                Objects.requireNonNull(listener);

                // Nothing happens unless the push result succeeded and a non-empty user id is
                // stored; a failed result is dropped.
                if (result.isSuccess() && !AuthHelper.getUserId(listener).equals("")) {
                    Log.d("Push Notification", "Successfully registered for push notifications with token: ");
                    Pushwoosh.getInstance().setUserId(AuthHelper.getUserId(listener));
                    // The stored user id must parse as an int; a non-numeric id throws
                    // NumberFormatException after setUserId has already run.
                    Pushwoosh.getInstance().setTags(Tags.intTag("user_id", Integer.parseInt(AuthHelper.getUserId(listener))));
                    Pushwoosh.getInstance().sendAppOpen();
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    // Hardware id and push token are read from Pushwoosh after the user id and
                    // tags are set, and Build.MODEL supplies the device name.
                    RequestParams requestParams = new RequestParams();

                    requestParams.put("action", 60);
                    requestParams.put("hardware_id", Pushwoosh.getInstance().getHwid());
                    requestParams.put("push_token", Pushwoosh.getInstance().getPushToken());
                    requestParams.put("type_id", 1);
                    requestParams.put("name", Build.MODEL);
                    requestParams.put("version", "1.6.0");

                    ApiClient.request(listener, "", requestParams, new DebugResponseHandler(listener));
                }
                return;
            }
            case 16:
                com.pushwoosh.inapp.j.c_2.k((Callback) this.target, result);
                return;
            case 17:
                com.pushwoosh.repository.g_2.a((com.pushwoosh.repository.g_2) this.target, result);
                return;
            default:
                com.pushwoosh.repository.o_2.c((com.pushwoosh.repository.o_2) this.target, result);
                return;
        }
    }

    @Override
    public boolean check() {
        return com.pushwoosh.inapp.f.d_2.a((com.pushwoosh.inapp.f.d_2) this.target);
    }

    @Override
    public void a(String key, String value) {
        com.pushwoosh.appevents.b_2.c((com.pushwoosh.appevents.b_2) this.target, key, value);
    }

    /**
     * The success value must be a Boolean or null; any other type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object obj) {
        RemoteConfigManager.onFetchSucceeded((RemoteConfigManager) this.target, (Boolean) obj);
    }

    /**
     * At the call site T is inferred as RuntimeException and the cast to T is erased, so the
     * original Throwable is thrown as is, checked or not; the declared return type only lets
     * callers write throw sneakyThrow(t), and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
