/*
 * Loads markdown into a MarkdownView and inspects the child views it builds. One case expects a
 * single text view with spans for a heading and a link. The other expects image views around the
 * text of a line that holds two images, and expects empty input to hide the view.
 */
package com.nortebex.android.widget;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Markdown content (brand stories, showcase texts) shows with a tappable link and a larger, bold
 * header.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkdownViewTest {

    /**
     * Returns the text a span covers, so each span can be checked against the words it should
     * mark.
     */
    private static String spanned(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void linkAndHeaderShowAsSpans() {
        MarkdownView view = new MarkdownView(RuntimeEnvironment.getApplication());
        view.loadMarkdown("# 品牌故事\n\n详见[官网](http://brand.example/story)。");

        Spanned shown = (Spanned) ((TextView) view.getChildAt(0)).getText();
        // The heading and the paragraph each end with a blank line, and the link's markup is gone,
        // leaving only its label.
        assertEquals("品牌故事\n\n详见官网。\n\n", shown.toString());
        URLSpan link = shown.getSpans(0, shown.length(), URLSpan.class)[0];
        assertEquals("http://brand.example/story", link.getURL());
        assertEquals("官网", spanned(shown, link));
        StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("品牌故事", spanned(shown, bold));
        RelativeSizeSpan larger = shown.getSpans(0, shown.length(), RelativeSizeSpan.class)[0];
        assertEquals("品牌故事", spanned(shown, larger));
        assertTrue(larger.getSizeChange() > 1);
    }

    @Test
    public void twoImagesOnOneLineKeepTheTextBetweenAndShowAfterEmptyContent() {
        MarkdownView view = new MarkdownView(RuntimeEnvironment.getApplication());
        view.loadMarkdown("");
        // Empty markdown hides the view, and the next load must show it again.
        assertEquals(View.GONE, view.getVisibility());

        view.loadMarkdown("![前][1] 中间 ![后][2]\n\n[1]: http://img.example/1.png\n[2]: http://img.example/2.png");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getChildAt(0) instanceof ImageView);
        // Trimmed because the text between the images may keep the spaces around it.
        assertEquals("中间", ((TextView) view.getChildAt(1)).getText().toString().trim());
        assertTrue(view.getChildAt(2) instanceof ImageView);
    }
}
