/*
 * Splits a Markdown string into text runs and images, and stacks them as child views from top to
 * bottom. loadMarkdown passes the content to parseMarkdown. parseMarkdown first collects numbered
 * link definitions of the form [n]: http(s)://url into a map and strips them out. It then cuts the
 * remaining text at each image reference ![alt][n]. Each text run becomes a TextView rendered by
 * Bypass with tappable links, and each image reference becomes a full-width ImageView that Glide
 * fills from the URL mapped to n.
 */
package com.nortebex.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.model.Section;

import in.uncod.android.bypass.Bypass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to display content as Markdown
 *
 * This class inherits LinearLayout, inside the child view can be TextView or ImageView
 */
public class MarkdownView extends LinearLayout {
	private Pattern imagesPattern = Pattern.compile("\\[(\\d+)\\]:\\s*((http|https):\\/\\/\\S+)");
	/**
	 * The lazy .*? keeps two images on one line as separate matches; group 1 is the number looked
	 * up in the definition map.
	 */
	private Pattern splitPattern = Pattern.compile("!\\[.*?\\]\\[(\\d+)\\]");

	public MarkdownView(Context context) {
		super(context);
		initView();
	}

	public MarkdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MarkdownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MarkdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * New views are appended after any views already added. Empty or null content hides this view;
	 * other content shows it again.
	 */
	public void loadMarkdown(String content) {
		if (TextUtils.isEmpty(content)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			ArrayList<Section> sections = parseMarkdown(content);
			for (Section section : sections) {
				View view;
				// Sections are added in the order parseMarkdown returned them, so text and images
				// keep their position in the source.
				if (section.isText()) {
					view = createTextView(section);
					addView(view);
				} else {
					view = createImageView(section);
					addView(view);
				}
			}
		}
	}

	private View createImageView(Section section) {
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);

		Glide.with(getContext())
				.load(section.getContent())
				.into(imageView);
		return imageView;
	}

	private View createTextView(Section section) {
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		// Without a movement method, the link spans produced by Bypass would show but not respond
		// to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		Bypass bypass = new Bypass();

		textView.setText(bypass.markdownToSpannable(section.getContent()));
		return textView;
	}

	private ArrayList<Section> parseMarkdown(String content) {
		HashMap<String, String> imageMap = new HashMap<>();
		Matcher imagesMatcher = imagesPattern.matcher(content);
		while (imagesMatcher.find()) {
			imageMap.put(imagesMatcher.group(1), imagesMatcher.group(2));
			// Only the local variable is reassigned, so the matcher keeps scanning the original
			// text; replace removes every identical copy of the definition.
			content = content.replace(imagesMatcher.group(), "");
		}
		Matcher splitMatcher = splitPattern.matcher(content);
		int end = 0;
		ArrayList<Section> sectionList = new ArrayList<>();
		while (splitMatcher.find()) {
			int start = splitMatcher.start();
			// For "a![x][1]b" this yields text "a", image 1, then text "b"; two images back to
			// back (start == end) get no empty text section between them.
			if (start > end) {
				String text = content.substring(end, start);
				if (!TextUtils.isEmpty(text)) {
					sectionList.add(Section.createTextSection(text));
				}
			}
			String imageKey = splitMatcher.group(1);
			// A reference number with no matching definition gets null from the map, and that null
			// is passed to Section as the image content.
			sectionList.add(Section.createImageSection(imageMap.get(imageKey)));
			end = splitMatcher.end();
		}
		// Adds the text after the last image, or the whole content when no image reference
		// matched.
		if (end < content.length()) {
			String text = content.substring(end, content.length());
			if (!TextUtils.isEmpty(text)) {
				sectionList.add(Section.createTextSection(text));
			}
		}
		return sectionList;
	}
}
