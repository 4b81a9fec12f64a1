/*
 * Checks how a table finds its vtable. init stores the table position and subtracts the signed int
 * found there to locate the vtable. getSlot returns the short stored at a vtable offset, or 0 past
 * the vtable's length.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class TableTest {

    @Test
    public void slotsAreReadFromTheVtable() {
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(0, (short) 6);   // vtable length in bytes
        buffer.putShort(2, (short) 8);   // table length
        buffer.putShort(4, (short) 4);   // field 0 at table offset 4
        // The vtable starts at 8 - 8 = 0, so slot 4 reads the short at 0 + 4 and gets 4, while
        // slot 6 is not below the vtable length of 6 and gives 0.
        buffer.putInt(8, 8);             // table at 8, vtable 8 bytes before it

        Table table = new Table();
        table.init(8, buffer);

        assertEquals(8, table.position);
        assertEquals(0, table.vtableStart);
        assertEquals(4, table.getSlot(4));
        assertEquals(0, table.getSlot(6));
    }

    @Test
    public void noBufferGivesAnEmptyTable() {
        Table table = new Table();
        // Without a buffer the position stays 0 and slot lookups return 0.
        table.init(8, null);
        assertEquals(0, table.position);
        assertEquals(0, table.getSlot(4));
    }
}
