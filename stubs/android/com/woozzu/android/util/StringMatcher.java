/*
 * Stand-in for the indexable list's matcher (com.woozzu.android.util.StringMatcher), which no
 * registry serves. The letter indexes of the brand lists call it with one letter or digit on each
 * side, to tell a new section's first row and the row a section letter jumps to.
 */
package com.woozzu.android.util;

public class StringMatcher {

    /**
     * Whether keyword occurs in value, characters compared as they are (case counts). Null on
     * either side, or a keyword longer than value, never matches. After a partial match breaks,
     * the scan goes on from the breaking character; it does not step back.
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() > value.length()) {
            return false;
        }
        int matched = 0;
        for (int i = 0; i < value.length() && matched < keyword.length(); i++) {
            if (value.charAt(i) == keyword.charAt(matched)) {
                matched++;
            } else {
                matched = value.charAt(i) == keyword.charAt(0) ? 1 : 0;
            }
        }
        return matched == keyword.length();
    }
}
