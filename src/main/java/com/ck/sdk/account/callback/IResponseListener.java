/*
 * Two-way outcome: success carries a result of type R, and fail carries a message.
 */
package com.ck.sdk.account.callback;

public interface IResponseListener<R> {
    void success(R result);

    void fail(String msg);
}
