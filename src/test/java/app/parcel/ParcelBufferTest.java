/*
 * Tests for ParcelBuffer, which writes labelled fields into an Android Parcel and lets a reader
 * jump to a field by its label. The tests show each field starting with a length and then the
 * label. The writer calls writeFieldHeader for each new field and finishField only once, after the
 * last field. The reader must be built over the same parcel after rewinding it to position 0.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelBufferTest {

    @Test
    public void fieldsWrittenWithHeadersAreFoundByLabel() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer writer = new ParcelBuffer(parcel);
        writer.writeFieldHeader(1);
        writer.writeInt(7);
        writer.writeFieldHeader(2);
        writer.writeString("Nord");
        writer.writeFieldHeader(3);
        writer.writeBoolean(true);
        // A null array is written in the same field as a real one, and it reads back as null
        // rather than as an empty array.
        writer.writeByteArray(null);
        writer.writeByteArray(new byte[] {1, 2});
        writer.finishField();

        // Rewinding is required because the writer leaves the position at the end of the data.
        parcel.setDataPosition(0);
        ParcelBuffer reader = new ParcelBuffer(parcel);
        assertTrue(reader.seekField(1));
        assertEquals(7, reader.readInt());
        // Seeking field 3 straight after field 1's int skips field 2's string without reading it.
        assertTrue(reader.seekField(3));
        assertTrue(reader.readBoolean());
        assertNull(reader.readByteArray());
        assertArrayEquals(new byte[] {1, 2}, reader.readByteArray());
        // An absent label makes seekField return false instead of throwing.
        assertFalse(reader.seekField(9));
        parcel.recycle();
    }

    @Test
    public void labelTenIsFoundAfterLabelNine() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer writer = new ParcelBuffer(parcel);
        writer.writeFieldHeader(9);
        writer.writeInt(90);
        writer.writeFieldHeader(10);
        writer.writeInt(100);
        writer.finishField();

        parcel.setDataPosition(0);
        ParcelBuffer reader = new ParcelBuffer(parcel);
        // Checks that labels 9 and 10 are found in turn, each followed by its own payload.
        assertTrue(reader.seekField(9));
        assertEquals(90, reader.readInt());
        assertTrue(reader.seekField(10));
        assertEquals(100, reader.readInt());
        parcel.recycle();
    }

    @Test
    public void fieldLengthCoversHeaderAndPayload() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer writer = new ParcelBuffer(parcel);
        writer.writeFieldHeader(5);
        writer.writeInt(99);
        writer.finishField();

        parcel.setDataPosition(0);
        // Parcel ints take 4 bytes, so 12 is the 4-byte length word, plus the 4-byte label, plus
        // the 4-byte payload.
        assertEquals(12, parcel.readInt());
        assertEquals(5, parcel.readInt());
        parcel.recycle();
    }
}
