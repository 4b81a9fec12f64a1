// Stand-in for Google Play services' onCreate operation of DeferredLifecycleHelper (not served).
package i4;

import android.os.Bundle;

public final class d_2 implements Runnable {
    public final a_2<?> helper;
    public final Bundle savedInstanceState;

    public d_2(a_2<?> helper, Bundle savedInstanceState) {
        this.helper = helper;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void run() {
        helper.a.onCreate(savedInstanceState);
    }
}
