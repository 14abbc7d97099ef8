/*
 * Empty Retrofit service interface that declares no endpoints.
 */
package com.melrador.upgrade.http.api;

public interface HttpDownloadApi {
}
