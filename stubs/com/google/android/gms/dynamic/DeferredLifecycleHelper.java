// Stand-in for Google Play services' DeferredLifecycleHelper (not served). The delegate is
// created on the first lifecycle call; runOperation(bundle, operation) runs a lifecycle operation
// on it; showGooglePlayUnavailableMessage(frame) shows that no map is available.
package com.google.android.gms.dynamic;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class DeferredLifecycleHelper<T extends DeferredLifecycleHelper.Delegate> {

    // The lifecycle calls a delegate takes.
    public interface Delegate {
        void onCreate(Bundle savedInstanceState);

        void onResume();
    }

    public T delegate;

    protected abstract T createDelegate();

    public void runOperation(Bundle savedInstanceState, Runnable operation) {
        if (delegate == null) {
            delegate = createDelegate();
        }
        operation.run();
    }

    public static void showGooglePlayUnavailableMessage(FrameLayout frame) {
        TextView message = new TextView(frame.getContext());
        message.setText("Google Play services nicht verfügbar");
        frame.addView(message);
    }
}
