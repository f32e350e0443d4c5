/*
 * Maps a ResponseInfo to its data payload inside an RxJava map step, turning an unsuccessful
 * response into a RepositoryException.
 */
package com.garteno.framework.net.retrofit.response;

import com.garteno.framework.exception.RepositoryException;

import rx.functions.Func1;

public class ResponseMap<T> implements Func1<ResponseInfo<T>, T> {
    @Override
    public T call(ResponseInfo<T> responseInfo) {
        if (!responseInfo.isSuccessful()) {
            // Inside an RxJava map, this throw reaches subscribers as onError.
            throw new RepositoryException(responseInfo.getStatus(),
                    responseInfo.getMsg());
        }
        return responseInfo.getData();
    }
}
