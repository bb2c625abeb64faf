/*
 * Exposes one permission name as a constant inside a nested permission class.
 */
package com.baidu.mgame.onesdk;

public final class Manifest {
  /** Permissions used by this application. */
  public static final class permission {
    public static final java.lang.String demo = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.baidu.bdgamesdk.demo";
  }
}
