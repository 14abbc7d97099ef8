/*
 * Declares a public class that has no fields or methods.
 */
package com.melrador.container;

public class LubanReactNativeHost {
}
