// Stand-in for a Firebase component becoming ready (here listener.Payload): the component.
package listener;

public class Payload {
    public final Object component;

    public Payload(Object component) {
        this.component = component;
    }
}
