// Stand-in for the Pushwoosh SDK's tag builders (com.pushwoosh.tags.Tags).
package com.pushwoosh.tags;

public class Tags {
    public static TagsBundle intTag(String key, int value) {
        return new TagsBundle().putInt(key, value);
    }
}
