/*
 * States that an HTTP LiveData can report; for each request, LOADING comes before SUCCESS or
 * ERROR.
 */
package com.melrador.mokan.model;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING;
}
