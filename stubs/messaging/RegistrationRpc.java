// Stand-in for Firebase Cloud Messaging's registration call (here messaging.RegistrationRpc).
package messaging;

public class RegistrationRpc {
}
