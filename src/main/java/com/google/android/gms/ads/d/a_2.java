/*
 * Holds seven int constants in a nested class for other code to read by name.
 */
package com.google.android.gms.ads.d;

public final class a_2 {

  public static final class a_3 {

    /**
     * Each value is one more than the previous; callers inline these constants, so changing one
     * means recompiling them.
     */
    public static final int s1 = 2131689793;
    public static final int s2 = 2131689794;
    public static final int s3 = 2131689795;
    public static final int s4 = 2131689796;
    public static final int s5 = 2131689797;
    public static final int s6 = 2131689798;
    public static final int s7 = 2131689799;
  }
}
