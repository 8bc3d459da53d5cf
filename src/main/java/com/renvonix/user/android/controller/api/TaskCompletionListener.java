/*
 * Callback pair: T carries a successful result, U describes the failure.
 */
package com.renvonix.user.android.controller.api;

public interface TaskCompletionListener<T, U> {
    void onSuccess(T result);
    void onError(U error);
}
