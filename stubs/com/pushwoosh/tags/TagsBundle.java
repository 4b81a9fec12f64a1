// Stand-in for the Pushwoosh SDK's set of device tags (com.pushwoosh.tags.TagsBundle).
package com.pushwoosh.tags;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagsBundle {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public TagsBundle putInt(String key, int value) {
        tags.put(key, value);
        return this;
    }

    public int getInt(String key, int defaultValue) {
        Object value = tags.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public Map<String, Object> getMap() {
        return tags;
    }
}
