/*
 * Prints text to standard output only while the static enabled flag, false by default, is set.
 */
package com.ralreno.yrkj.util;

public class DebugLog {

    public static boolean enabled = false;

    public static void print(String text) {
        if (enabled) {
            System.out.println(text);
        }
    }
}
