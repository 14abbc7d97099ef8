/*
 * Retrofit converter factory that hands out a new FileConverter for every response type, so a
 * Retrofit built with it turns each response body into a file.
 */
package com.melrador.upgrade.http.coverter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class FileConverterFactory extends Converter.Factory {

    public static FileConverterFactory create() {
        return create(new Gson());
    }

    public static FileConverterFactory create(Gson gson) {
        // A null Gson is rejected with NullPointerException before construction.
        if (gson == null) throw new NullPointerException("gson == null");
        return new FileConverterFactory(gson);
    }

    private final Gson gson;

    private FileConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // The type and annotations are ignored.
        return new FileConverter();
    }
}
