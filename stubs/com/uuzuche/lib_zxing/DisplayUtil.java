/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing), not the library's code.
 * Holds the screen's display metrics that ZXingLibrary.initDisplayOpinion stores.
 */
package com.uuzuche.lib_zxing;

public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float density;
}
