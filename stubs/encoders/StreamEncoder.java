// Stand-in for Firebase's object encoder (here encoders.StreamEncoder): writes a value to a stream.
package encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamEncoder {
    void encode(Object value, OutputStream stream) throws IOException;
}
