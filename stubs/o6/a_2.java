// Stand-in for Firebase Crashlytics' analytics event receiver (obfuscated, here o6.a): b(name, params)
// receives one analytics event.
package o6;

import android.os.Bundle;

public interface a_2 {
    void b(String name, Bundle params);
}
