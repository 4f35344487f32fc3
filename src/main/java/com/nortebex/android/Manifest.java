package com.nortebex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

  public static final class permission {

    /**
     * Permission name scoped to the application id, used for JPush messages.
     */
    public static final String JPUSH_MESSAGE = "com.nortebex.android.permission.JPUSH_MESSAGE";
  }
}
