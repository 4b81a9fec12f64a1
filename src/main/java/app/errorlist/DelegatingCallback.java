/*
 * Adapts one object to many callback interfaces. It stores a target and an integer kind, and each
 * interface method casts target to the type that callback expects and hands the event on to it.
 * Only onRefresh and process use kind to choose among several target types. The other methods
 * ignore kind, so whoever registers an instance must pair it with a target of the matching type,
 * or the cast throws ClassCastException when the callback fires. ErrorListFragment registers one
 * with kind 0 as its pull to refresh listener.
 */
package app.errorlist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.defects.FailureTrackingFragment;
import app.cysadex.CysaDexListFragment;
import jalsaria.JalsariaFragment;
import app.contacts.ContactsFragment;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsBridge;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.TopicsSubscriber;
import com.google.firebase.messaging.WakeLockHolder;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.repository.RegistrationPrefs;
import com.pushwoosh.repository.g_2;
import com.pushwoosh.repository.o_2;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class DelegatingCallback
    implements SwipeRefreshLayout.OnRefreshListener, AnalyticsEventReceiver, Deferred.DeferredHandler, Continuation, OnCompleteListener, OnFailureListener, OnSuccessListener, Callback {
    /**
     * Picks the branch in onRefresh (0 to 3, otherwise contacts) and in process (13 to 15,
     * otherwise the default); it is final and set once by the constructor.
     */
    public final int kind;
    /**
     * Receives every forwarded callback, so its runtime type must match whichever interface method
     * is invoked.
     */
    public final Object target;

    public DelegatingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // reloads the list of the fragment whose pull to refresh gesture fired
    @Override
    public void onRefresh() {
        // Kinds 0 to 3 each name a list fragment; any other kind is treated as a
        // ContactsFragment, so an unknown kind still casts target that way.
        switch (this.kind) {
            case 0: {
                // The loader is an inner class of the fragment, so it is created through the
                // fragment instance; it wraps that fragment's adapter field, which onCreateView
                // must already have set.
                ErrorListFragment.ErrorLoader loader = ((ErrorListFragment) target).new ErrorLoader(((ErrorListFragment) target).adapter);
                loader.load();
                return;
            }
            case 1: {
                CysaDexListFragment.LogbookLoader loader = ((CysaDexListFragment) target).new LogbookLoader(((CysaDexListFragment) target).adapter);
                loader.load();
                return;
            }
            case 2: {
                JalsariaFragment.JalsariaLoader loader = ((JalsariaFragment) target).new JalsariaLoader(((JalsariaFragment) target).adapter);
                loader.load();
                return;
            }
            case 3: {
                FailureTrackingFragment.FailureLoader loader = ((FailureTrackingFragment) target).new FailureLoader(((FailureTrackingFragment) target).adapter);
                loader.loadFailures();
                return;
            }
            default: {
                ContactsFragment.ContactSearcher searcher = ((ContactsFragment) target).new ContactSearcher(((ContactsFragment) target).searcher.adapter);
                // Contacts are reloaded by running a search with an empty query rather than
                // through a load method.
                searcher.search("");
                return;
            }
        }
    }

    /**
     * Passes the event name and parameters unchanged to the bridge's receiver; kind is not
     * consulted.
     */
    @Override
    public void onEvent(String str, Bundle bundle) {
        ((AnalyticsBridge) target).receiver.onEvent(str, bundle);
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy nativeComponentProxy = (CrashlyticsNativeComponentDeferredProxy) target;

        // A null target throws NullPointerException here, before anything is logged or stored.
        Objects.requireNonNull(nativeComponentProxy);
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // provider.get() yields the component now that it is available, and set stores it in the
        // proxy's holder for later readers of availableNativeComponent.
        nativeComponentProxy.availableNativeComponent.set((CrashlyticsNativeComponent) provider.get());

    }

    @Override
    public void onSuccess(Object obj) {
        TopicsSubscriber subscriber = (TopicsSubscriber) obj;
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;

        // A topic sync is considered only when auto-init is enabled and the store still has a
        // pending topic operation; otherwise nothing happens.
        if (firebaseMessaging.autoInit.isEnabled() && subscriber.store.peekTopicOperation() != null) {
            boolean syncing;
            // The scheduled-or-running flag is read under the subscriber's own lock, so a sync
            // that is already queued or running is not started a second time.
            synchronized (subscriber) {
                syncing = subscriber.syncScheduledOrRunning;
            }
            if (!syncing) {
                long delay = 0;
                subscriber.syncWithDelaySecondsInternal(delay);

            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Runs whether the task succeeded or failed, so the wakeful intent is completed in both
        // cases.
        WakeLockHolder.completeWakefulIntent((Intent) target);
    }

    @Override
    public void onFailure(Exception e) {
        RemoteConfigManager.onFetchFailed((RemoteConfigManager) target, e);
    }

    @Override
    public Object then(Task task) {
        CountDownLatch countDownLatch = (CountDownLatch) target;
        // Releases one count per completed task, whatever its outcome; the continuation's own
        // result is always null.
        countDownLatch.countDown();
        return null;
    }

    @Override
    public void process(Result result) {
        // Kinds 13 to 15 each call a static method of the named class with target and the result;
        // any other kind calls o_2.b, which needs target to be a RegistrationPrefs.
        switch (this.kind) {
            case 13:
                com.pushwoosh.inapp.j.c_2.l((Callback) target, (Result) result);
                return;
            case 14:
                g_2.b((g_2) target, (Result) result);
                return;
            case 15:
                o_2.d((o_2) target, (Result) result);
                return;
            default:
                o_2.b((RegistrationPrefs) target, (Result) result);
                return;
        }
    }
}
