package com.nortebex.android.activity.home;

import com.woozzu.android.util.StringMatcher;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The letter index of AllBrandListActivity (and ProductFilterActivity's brand list) asks
 * StringMatcher, one character on each side, whether a brand opens a new letter section and which
 * row a section of "#ABCDEFGHIJKLMNOPQRSTUVWXYZ" jumps to.
 */
public class BrandLetterIndexTest {

    @Test
    public void onlyTheSameCharacterMatches() {
        // match(current initial, previous initial): a header is added only when they differ,
        // and the first brand is compared with ' '
        assertTrue(StringMatcher.match("A", "A"));
        assertFalse(StringMatcher.match("B", "A"));
        assertFalse(StringMatcher.match("A", " "));
        // getPositionForSection: match(row's first character, section letter or digit 0-9)
        assertTrue(StringMatcher.match("3", "3"));
        assertFalse(StringMatcher.match("#", "3"));
        // rows keep the brand's case, so a header row "N" is found by "N" and a name "nike" is not
        assertFalse(StringMatcher.match("n", "N"));
        assertFalse(StringMatcher.match("A", "AB"));
        assertFalse(StringMatcher.match(null, "A"));
    }
}
