// Stand-in for Firebase's component runtime (here components.ComponentRuntime): its start mode.
package components;

public class ComponentRuntime {
    public static int MODE;
}
