// Stand-in for Firebase's deferred component (obfuscated com.google.firebase.inject.Deferred, here
// i7.a): a_3 is the handler called with the provider once the component is available.
package i7;

public class a_2 {
    public interface a_3 {
        void c(b_2 provider);
    }
}
