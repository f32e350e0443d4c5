/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.garteno.hdcLecturer;

public final class Manifest {

  public static final class permission {

    public static final String JPUSH_MESSAGE = "com.garteno.hdcLecturer.permission.JPUSH_MESSAGE";
  }
}
