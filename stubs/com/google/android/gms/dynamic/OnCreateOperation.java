// Stand-in for Google Play services' onCreate operation of DeferredLifecycleHelper (not served).
package com.google.android.gms.dynamic;

import android.os.Bundle;

public final class OnCreateOperation implements Runnable {
    public final DeferredLifecycleHelper<?> helper;
    public final Bundle savedInstanceState;

    public OnCreateOperation(DeferredLifecycleHelper<?> helper, Bundle savedInstanceState) {
        this.helper = helper;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void run() {
        helper.delegate.onCreate(savedInstanceState);
    }
}
