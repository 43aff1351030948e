/*
 * Holds two custom permission names, each a string made of the app's package name and a permission
 * suffix.
 */
package raltavo.zeemedia.mystory;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="raltavo.zeemedia.mystory.permission.C2D_MESSAGE";
    public static final java.lang.String MAPS_RECEIVE="raltavo.zeemedia.mystory.permission.MAPS_RECEIVE";
  }
}
