// Stand-in for Firebase Crashlytics' analytics bridge (obfuscated, here m6.a): b is the receiver the
// bridge hands analytics events to.
package m6;

public class a_2 {
    public o6.a_2 b;

    public a_2(o6.a_2 receiver) {
        this.b = receiver;
    }
}
