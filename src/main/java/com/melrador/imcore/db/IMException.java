/*
 * Exception carrying the numeric code and text copied from a QueryEnum entry.
 */
package com.melrador.imcore.db;

public class IMException extends Exception {
    public int code;
    public String text;

    public IMException(QueryEnum qe) {
        this.code = qe.getCode();
        this.text = qe.getText();
    }
}
