// Stand-in for the versioned-parcel base (androidx.versionedparcelable.VersionedParcel, whose abstract
// members carry other names) in the form app.parcel.ParcelBuffer extends it: the reflection caches
// and the field and value operations a parcel implements.
package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Declares only abstract operations; androidx's VersionedParcel also has concrete methods such as
 * readInt(int, int) that return a default when a field id is absent.
 */
public abstract class VersionedParcel {
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> classCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    public abstract void finishField();

    public abstract VersionedParcel createSubBuffer();

    public abstract boolean seekField(int label);

    public abstract void writeFieldHeader(int label);

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract CharSequence readCharSequence();

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    public abstract void writeBoolean(boolean value);

    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeCharSequence(CharSequence value);

    public abstract void writeInt(int value);

    public abstract void writeParcelable(Parcelable value);

    public abstract void writeString(String value);
}
