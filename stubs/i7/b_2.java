// Stand-in for Firebase's component provider (obfuscated com.google.firebase.inject.Provider, here i7.b):
// get() gives the provided component.
package i7;

public class b_2 {
    public final Object value;

    public b_2(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
