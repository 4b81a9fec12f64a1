// Stand-in for DataTransport's payload transformer (Transformer, here transport.Transformer): apply
// turns an event object into its encoded form.
package transport;

public interface Transformer {
    Object apply(Object o);
}
