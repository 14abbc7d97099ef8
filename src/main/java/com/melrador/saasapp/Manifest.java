/*
 * Declares custom permission names scoped to the app package as string constants in a nested
 * permission class, so code can refer to them by field instead of repeating the literal names.
 */
package com.melrador.saasapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melrador.saasapp.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.melrador.saasapp.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.melrador.saasapp.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.melrador.saasapp.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.melrador.saasapp.permission.PUSH_WRITE_PROVIDER";
    public static final String bridge = "com.melrador.saasapp.andpermission.bridge";
  }
}
