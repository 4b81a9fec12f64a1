/*
 * Reads a FlatBuffers-style table header: init finds the vtable by subtracting the signed int at
 * the table position and takes its length from the vtable's first short. getSlot returns the short
 * at vtableStart + bytesOffset, or 0 unless bytesOffset is below vtableLength.
 */
package app.buffer;

import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;

public class Table {
  public int position;
  public ByteBuffer buffer;
  public int vtableStart;
  public int vtableLength;

  public Table() {
    Utf8.getDefault();
  }

  public int getSlot(int bytesOffset) {
    return bytesOffset < vtableLength ? (int) buffer.getShort(vtableStart + bytesOffset) : 0;
  }

  public void init(int offset, ByteBuffer byteBuffer) {
    buffer = byteBuffer;
    short s;
    if (byteBuffer != null) {
      position = offset;
      vtableStart = offset - byteBuffer.getInt(offset);
      s = buffer.getShort(vtableStart);
    } else {
      position = 0;
      vtableStart = 0;
      s = 0;
    }
    vtableLength = s;
  }
}
