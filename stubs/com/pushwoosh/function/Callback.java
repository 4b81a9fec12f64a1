// Stand-in for the Pushwoosh SDK's result callback (com.pushwoosh.function.Callback).
package com.pushwoosh.function;

public interface Callback<T> {
    void process(Result<T> result);
}
