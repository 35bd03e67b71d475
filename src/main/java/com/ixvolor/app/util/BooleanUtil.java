/*
 * Holds the compile-time switch that every LogUtil method checks; false silences all of them.
 */
package com.ixvolor.app.util;

public final class BooleanUtil {
    public static final boolean BELOG=false;
}
