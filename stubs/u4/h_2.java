// Stand-in for Google Play services Maps' Circle (not served), under the name the app uses. The
// delegate `a` keeps its tag and visibility: d() = getTag, g(visible) = setVisible.
package u4;

import android.os.RemoteException;

public class h_2 {

    public static final class CircleDelegate {
        public i4.c_2 tag;
        public boolean visible = true;

        public i4.c_2 d() throws RemoteException {
            return tag;
        }

        public void g(boolean visible) throws RemoteException {
            this.visible = visible;
        }
    }

    public final CircleDelegate a = new CircleDelegate();
}
