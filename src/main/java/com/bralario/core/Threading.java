package com.bralario.core;

import c.a.a_2;
import c.a.f.b_2;

public class Threading {

    /**
     * Helper method for asynchronous requests
     *
     * @param operation the operation to execute
     * @param <T>       the data type of the operation objects
     * @return a disposable to manage the async operation
     */
    public static <T> b_2 async(java.util.concurrent.Callable<T> operation) {
        // All public overloads end in the private method with the scheduler from c.a.l.b_2.a().
        // Callers cannot choose another scheduler.
        return async(operation, null, null, c.a.l.b_2.a());
    }

    /**
     * Helper method for asynchronous requests
     *
     * @param operation       the operation to execute
     * @param successCallback the callback for successful execution
     * @param <T>             the data type of the operation objects
     * @return a disposable to manage the async operation
     */
    public static <T> b_2 async(java.util.concurrent.Callable<T> operation, c.a.h.d_2<T> successCallback) {
        return async(operation, successCallback, null, c.a.l.b_2.a());
    }

    /**
     * Helper method for asynchronous requests
     *
     * @param operation       the operation to execute
     * @param successCallback the callback for successful execution
     * @param errorCallback   the callback if an error was thrown during execution
     * @param <T>             the data type of the operation objects
     * @return a disposable to manage the async operation
     */
    public static <T> b_2 async(java.util.concurrent.Callable<T> operation, c.a.h.d_2<T> successCallback,
                                c.a.h.d_2<Throwable> errorCallback) {
        return async(operation, successCallback, errorCallback, c.a.l.b_2.a());
    }

    private static <T> b_2 async(java.util.concurrent.Callable<T> operation, c.a.h.d_2<T> successCallback,
                                 c.a.h.d_2<Throwable> errorCallback, a_2 scheduler) {

        // Absent callbacks become no-ops, so the final call always receives two non-null handlers.
        // With no errorCallback, an error thrown by the operation is dropped without any trace.
        if (successCallback == null) {
            successCallback = data -> {
            };
        }

        if (errorCallback == null) {
            errorCallback = error -> {
            };
        }

        // The scheduler argument is applied before c.a.e.b.a_2.a(), and the callbacks are attached
        // last. The returned b_2 is what callers keep to manage the running operation.
        return c.a.b_2.a(operation).b(scheduler).a(c.a.e.b.a_2.a()).a(successCallback, errorCallback);
    }
}
