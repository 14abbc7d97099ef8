package com.melrador.mokan.model;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Adapts API methods that return HttpLiveData&lt;T&gt;.
 */
public class HttpLiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != HttpLiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        return new HttpLiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }
}
