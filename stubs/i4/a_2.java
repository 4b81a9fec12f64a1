// Stand-in for Google Play services' DeferredLifecycleHelper (not served), under the name the app
// uses. `a` is the delegate, created on the first lifecycle call; b(bundle, op) runs a lifecycle
// operation on it; the static a(frame) shows that no map is available.
package i4;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class a_2<T extends a_2.Delegate> {

    // The lifecycle calls a delegate takes.
    public interface Delegate {
        void onCreate(Bundle savedInstanceState);

        void onResume();
    }

    public T a;

    protected abstract T createDelegate();

    public void b(Bundle savedInstanceState, Runnable operation) {
        if (a == null) {
            a = createDelegate();
        }
        operation.run();
    }

    public static void a(FrameLayout frame) {
        TextView message = new TextView(frame.getContext());
        message.setText("Google Play services nicht verfügbar");
        frame.addView(message);
    }
}
