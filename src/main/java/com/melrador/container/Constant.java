/*
 * Holds one shared string constant for this package.
 */
package com.melrador.container;

public class Constant {
    public static final String TAG = "";
}
