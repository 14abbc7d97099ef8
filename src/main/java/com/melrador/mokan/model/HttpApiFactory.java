/*
 * Builds a new HttpMokanApi on each call, bound to the service's base URL and sending the given
 * token as a bearer header on every request.
 */
package com.melrador.mokan.model;

import com.melrador.mokan.HttpMokanApi;

import retrofit2.Retrofit;

public class HttpApiFactory {

    public static HttpMokanApi createMokanApi(String token) {
        MokanHttpClient.Builder builder = new MokanHttpClient.Builder();
        builder.setBaseUrl("https://api.morecanai.com/");
        builder.setToken(token);
        Retrofit retrofit = builder.build();
        return retrofit.create(HttpMokanApi.class);
    }
}
