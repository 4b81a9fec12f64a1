// Stand-in for Firebase Crashlytics' report JSON reader (here json.JsonCodec): reads JSON values,
// objects (as maps), key/value entries and arrays read element by element; JsonCodecAware reads one
// element.
package json;

import android.util.JsonReader;

import report.ReportList;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonCodec {
    public interface JsonCodecAware {
        Object read(JsonReader reader) throws IOException;
    }

    public static Object readValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                return readObject(reader);
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readValue(reader));
                }
                reader.endArray();
                return list;
            }
            case NUMBER: {
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }

    public static Map<String, Object> readObject(JsonReader reader) throws IOException {
        Map<String, Object> object = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            object.put(name, readValue(reader));
        }
        reader.endObject();
        return object;
    }

    // An object {"key": ..., "value": ...} as a map entry.
    public static Map.Entry<String, String> readEntry(JsonReader reader) throws IOException {
        Map<String, Object> object = readObject(reader);
        Object key = object.get("key");
        Object value = object.get("value");
        return new AbstractMap.SimpleEntry<>(key == null ? null : key.toString(), value == null ? null : value.toString());
    }

    public static ReportList readArray(JsonReader reader, JsonCodecAware elementReader) throws IOException {
        ReportList list = new ReportList();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(elementReader.read(reader));
        }
        reader.endArray();
        return list;
    }
}
