package com.garteno.framework.net.retrofit;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Base of the repositories: holds the service and turns request objects into form fields.
 */
public abstract class RetrofitRepository<S> {
    protected final RetrofitManager<S> mRetrofitManager;

    protected RetrofitRepository(String baseUrl, Class<S> serviceClass) {
        mRetrofitManager = new RetrofitManager<>(baseUrl, serviceClass);
    }

    protected S getService() {
        return mRetrofitManager.getService();
    }

    /**
     * The request's public fields (inherited ones too) by name, as strings; null fields are left
     * out. The map is taken now, as the request may change before the observable is subscribed.
     */
    protected Observable<Map<String, String>> getParamObservable(Object request) {
        Map<String, String> map = new HashMap<>();
        try {
            for (Field field : request.getClass().getFields()) {
                Object value = field.get(request);
                if (!Modifier.isStatic(field.getModifiers()) && value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            return Observable.error(e);
        }
        return Observable.just(map);
    }
}
