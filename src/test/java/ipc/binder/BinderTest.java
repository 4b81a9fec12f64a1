/*
 * Runs a binder round trip within one process. A BinderStub subclass answers transactions, and a
 * BinderProxy built around it sends a request parcel and returns the reply. The second test checks
 * that SdkFlags.MUTABLE_FLAG equals PendingIntent.FLAG_MUTABLE on the SDK Robolectric runs.
 */
package ipc.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.PendingIntent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    static final String DESCRIPTOR = "com.norritro.weo.test.IEcho";

    // Doubles the int it is sent.
    static class EchoStub extends BinderStub {
        EchoStub() {
            super(DESCRIPTOR, 0);
        }

        @Override
        public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            // The reply holds the no-exception marker followed by the doubled value, so 21 sent
            // comes back as 42. The code argument is ignored, so any transaction code gets this
            // answer.
            int value = data.readInt();
            reply.writeNoException();
            reply.writeInt(value * 2);
            return true;
        }
    }

    @Test
    public void proxyCallReachesTheStubWithItsToken() throws Exception {
        EchoStub stub = new EchoStub();
        BinderProxy proxy = new BinderProxy(stub, DESCRIPTOR, 0);
        assertSame(stub, proxy.asBinder());
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));

        Parcel data = proxy.obtainRequestParcel();
        data.writeInt(21);
        // The reply parcel belongs to the test, which recycles it in the finally block even when
        // the assertion fails.
        Parcel reply = proxy.transactForResult(1, data);
        try {
            assertEquals(42, reply.readInt());
        } finally {
            reply.recycle();
        }
    }

    @Test
    public void mutableFlagOnNewPlatforms() {
        assertEquals(PendingIntent.FLAG_MUTABLE, SdkFlags.MUTABLE_FLAG);
    }
}
