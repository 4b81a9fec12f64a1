// Stand-in for the protobuf output stream (CodedOutputStream, here output.OutputWriter): its
// ArrayWriter writes into a fixed part of a byte array.
package output;

import java.io.IOException;

public class OutputWriter {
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
