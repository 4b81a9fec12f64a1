// Stand-in for Google Play services' onResume operation of DeferredLifecycleHelper (not served).
package com.google.android.gms.dynamic;

public final class OnResumeOperation implements Runnable {
    public final DeferredLifecycleHelper<?> helper;

    public OnResumeOperation(DeferredLifecycleHelper<?> helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.delegate.onResume();
    }
}
