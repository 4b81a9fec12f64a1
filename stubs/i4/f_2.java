// Stand-in for Google Play services' onResume operation of DeferredLifecycleHelper (not served).
package i4;

public final class f_2 implements Runnable {
    public final a_2<?> helper;

    public f_2(a_2<?> helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.a.onResume();
    }
}
