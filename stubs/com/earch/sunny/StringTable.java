// Stand-in for com.earch.sunny.StringTable, the decoder of the app's hidden strings. There is no
// decoder: every string is returned unchanged.
package com.earch.sunny;

public class StringTable {
    public static String decode(String s) {
        return s;
    }
}
