/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.melrador.simba.exctption;

public class LogException extends Exception {
    public LogException(String s) {
        super(s);
    }
}
