/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.melvilor.bmsone;

public final class Manifest {  
  
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.melvilor.bmsone.permission.JPUSH_MESSAGE";
  }
}
