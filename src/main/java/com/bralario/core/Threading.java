package com.bralario.core;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class Threading {

    /**
     * Helper method for asynchronous requests
     *
     * @param operation the operation to execute
     * @param <T>       the data type of the operation objects
     * @return a disposable to manage the async operation
     */
    public static <T> Disposable async(java.util.concurrent.Callable<T> operation) {
        // All public overloads end in the private method with the scheduler from Schedulers.io().
        // Callers cannot choose another scheduler.
        return async(operation, null, null, Schedulers.io());
    }

    /**
     * Helper method for asynchronous requests
     *
     * @param operation       the operation to execute
     * @param successCallback the callback for successful execution
     * @param <T>             the data type of the operation objects
     * @return a disposable to manage the async operation
     */
    public static <T> Disposable async(java.util.concurrent.Callable<T> operation, Consumer<T> successCallback) {
        return async(operation, successCallback, null, Schedulers.io());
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
    public static <T> Disposable async(java.util.concurrent.Callable<T> operation, Consumer<T> successCallback,
                                Consumer<Throwable> errorCallback) {
        return async(operation, successCallback, errorCallback, Schedulers.io());
    }

    private static <T> Disposable async(java.util.concurrent.Callable<T> operation, Consumer<T> successCallback,
                                 Consumer<Throwable> errorCallback, Scheduler scheduler) {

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

        // The scheduler argument is applied before AndroidSchedulers.mainThread(), and the callbacks are attached
        // last. The returned Disposable is what callers keep to manage the running operation.
        return Single.fromCallable(operation).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(successCallback, errorCallback);
    }
}
