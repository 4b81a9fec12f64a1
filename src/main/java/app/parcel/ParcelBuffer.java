/*
 * Reads and writes values in a Parcel as tagged fields: each has a header of two ints, its total
 * length and its label, followed by the value. When writing, writeFieldHeader puts down a zero
 * length and finishField patches it once the next header starts, so finishField must be called
 * after the last field too. When reading, seekField jumps from header to header using each length
 * until it meets or passes the wanted label; this relies on labels being written in ascending
 * order. Sub-buffers share the three caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelBuffer extends VersionedParcel {
    public final Parcel parcel;
    /**
     * Parcel region for reading: seekField stops at end, and nextEntry starts at start.
     */
    public final int start, end;
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * Label, not position, of the field being written; -1 means no field yet. offsets maps each
     * label to its header position, and a repeated label overwrites its entry.
     */
    public int lastStart = -1;
    public int nextEntry = 0;
    /**
     * Label of the last header read; -1 until seekField reads one.
     */
    public int currentKey = -1;
    public final String prefix;

    public ParcelBuffer(Parcel data) {
        this(data, data.dataPosition(), data.dataSize(),
                "",
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelBuffer(Parcel p, int s, int e, String pref, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> classCache) {
        super(readCache, writeCache, classCache);
        parcel = p;
        start = s;
        end = e;
        nextEntry = start;
        prefix = pref;
    }

    @Override
    public void finishField() {
        // write the length of the last field into its header
        if(lastStart >= 0) {
            // Header at 100 and an int value: the position is 112, so 12 is written at 100. The
            // length counts the 8 header bytes, which lets seekField add it straight to a header
            // position.
            int previous = offsets.get(lastStart);
            int position = parcel.dataPosition();
            parcel.setDataPosition(previous);
            parcel.writeInt(position - previous);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public VersionedParcel createSubBuffer() {
        // The sub-buffer starts at the current position and ends at the next header, or at this
        // buffer's end if no header has been read yet.
        return new ParcelBuffer(parcel, parcel.dataPosition(), nextEntry == start ? end : nextEntry, prefix + "  ", readCache, writeCache, classCache);
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        // -1 marks null, matching writeByteArray.
        int length = parcel.readInt();
        if(length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public boolean seekField(int indian) {
        // Seeking 3 over labels 1, 3, 5 reads header 1, then header 3, and returns true on the
        // next pass, leaving the parcel just past header 3 where the value begins. A later seek
        // for 2 returns false at once because 3 is greater.
        while(nextEntry < end) {
            //jump to next entry
            if(currentKey == indian) {
                return true;
            } else if(currentKey > indian) {
                return false;
            }
            parcel.setDataPosition(nextEntry);
            int length = parcel.readInt();
            currentKey = parcel.readInt();

            nextEntry += length;
        }
        return currentKey == indian;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Uses this class's class loader to resolve the Parcelable's type.
        return parcel.readParcelable(ParcelBuffer.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeBoolean(boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if(bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            // A null array is written as length -1, with no bytes after it.
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence cs) {
        TextUtils.writeToParcel(cs, parcel, 0);
    }

    @Override
    public void writeFieldHeader(int label) {
        finishField();
        lastStart = label;

        // Records where this header starts so finishField can come back and write the length
        // there.
        offsets.put(label, parcel.dataPosition());
        // placeholder for the field length, filled in by finishField()
        parcel.writeInt(0);
        parcel.writeInt(label);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }
}
