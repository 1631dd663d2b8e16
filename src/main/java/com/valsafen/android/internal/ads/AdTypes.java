package com.valsafen.android.internal.ads;

/**
 * An internal class containing all the ad types.
 */
public class AdTypes {
  /**
   * The id for the linear ad type.
   */
  public static final String LINEAR = "linear";

  /**
   * The id for the non-linear ad type.
   */
  public static final String NONLINEAR = "nonlinear";
}
