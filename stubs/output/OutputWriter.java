// Stand-in for the protobuf output stream (CodedOutputStream, here output.OutputWriter): its logger,
// and ArrayWriter, which writes into a fixed part of a byte array.
package output;

import java.io.IOException;
import java.util.logging.Logger;

public class OutputWriter {
    public static final Logger LOGGER = Logger.getLogger(OutputWriter.class.getName());

    public static class ArrayWriter {
        public final byte[] buffer;
        public int position;
        public final int limit;

        public ArrayWriter(byte[] buffer, int offset, int length) {
            this.buffer = buffer;
            this.position = offset;
            this.limit = offset + length;
        }

        public void write(byte[] bytes) throws IOException {
            if (limit - position < bytes.length) {
                throw new IOException("Out of space: position " + position + ", limit " + limit + ", length " + bytes.length);
            }
            System.arraycopy(bytes, 0, buffer, position, bytes.length);
            position += bytes.length;
        }

        public int remaining() {
            return limit - position;
        }
    }
}
