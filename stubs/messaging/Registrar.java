// Stand-in for Firebase Cloud Messaging's registrar (here messaging.Registrar): the lock of its state.
package messaging;

public class Registrar {
    public static final Object LOCK = new Object();
}
