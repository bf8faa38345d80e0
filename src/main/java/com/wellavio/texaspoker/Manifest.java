package com.wellavio.texaspoker;

/**
 * Permission names here carry the application id prefix, com.wellavio.woctv.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive messages.
     */
    public static final java.lang.String C2D_MESSAGE = "com.wellavio.woctv.permission.C2D_MESSAGE";
    /**
     * Signature permission that senders of the app's own broadcasts must hold.
     */
    public static final java.lang.String BROADCAST = "com.wellavio.woctv.permission.BROADCAST";
  }
}
