// Stand-in for the Pushwoosh SDK's operation result (com.pushwoosh.function.Result): the data of a
// successful operation or the exception of a failed one.
package com.pushwoosh.function;

public class Result<T> {
    private final T data;
    private final Exception exception;

    public Result(T data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public static <T> Result<T> fromData(T data) {
        return new Result<>(data, null);
    }

    public static <T> Result<T> fromException(Exception exception) {
        return new Result<>(null, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public T getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
