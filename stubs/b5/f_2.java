// Stand-in for the Google Play services task completion listener (obfuscated OnCompleteListener, here b5.f).
package b5;

public interface f_2 {
    void f(i_2 task);
}
