// Stand-in for the Google Play services task success listener (obfuscated OnSuccessListener, here b5.e).
package b5;

public interface e {
    void e(Object result);
}
