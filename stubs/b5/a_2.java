// Stand-in for the Google Play services task continuation (obfuscated Continuation, here b5.a):
// g(task) runs after a task and gives the next result.
package b5;

public interface a_2 {
    Object g(i_2 task);
}
