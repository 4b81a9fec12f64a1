// Stand-in for Firebase Cloud Messaging's service binder (here messaging.ServiceBinder): its state.
package messaging;

public class ServiceBinder {
    public static int STATE;
}
