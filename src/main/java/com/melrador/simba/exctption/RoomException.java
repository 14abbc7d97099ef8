/*
 * Unchecked exception with just a message, so throw sites need no throws clause.
 */
package com.melrador.simba.exctption;

public class RoomException extends RuntimeException {
    public RoomException(String s) {
        super(s);
    }
}
