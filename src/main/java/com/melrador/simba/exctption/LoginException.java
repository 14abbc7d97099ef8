/*
 * Unchecked exception that carries only a message; callers need not declare it.
 */
package com.melrador.simba.exctption;

public class LoginException extends RuntimeException {
    public LoginException(String s) {
        super(s);
    }
}
