/*
 * Measures text whose normal measurement throws by retrying with altered text. onMeasure falls
 * back to fitText on any exception. For spanned text, findSpaceInsertions pads spans with spaces
 * until a measure succeeds, then trimSpanSpaces removes each pad whose removal still measures.
 * With no spans, or no padding step that measured, the text is reduced to its plain string and
 * measured again. Each attempt runs through measureAndSetText, so measuring also replaces the
 * view's text.
 */
package com.quavoto.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavoto.inhaler.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void fitText(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			CharSequence cs = getText();
			if (cs instanceof Spanned) {
				// Works on a copy, so pads never touch the CharSequence the view held; exceptions
				// escaping either fallback are swallowed.
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(cs);
				fitSpannedText(stringBuilder, widthMeasureSpec, heightMeasureSpec);
			} else {
				fitPlainText(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
	
		}

	}

	// Removes the padding spaces again wherever the text still measures without them
	private void trimSpanSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder stringBuilder,
			ListResult result) {
		// success reflects only the last start pad. With no start pads, or when the last removal
		// was undone, the text is set and measured again here.
		try {
			boolean success = false;
			int start;
			for (Object span : result.second) {
				int end = stringBuilder.getSpanEnd(span);
				stringBuilder.delete(end, end + 1);
				try {
					measureAndSetText(stringBuilder, widthMeasureSpec, heightMeasureSpec);
				} catch (IndexOutOfBoundsException e) {
					stringBuilder.insert(end, " ");
				}
			}
			
			Iterator startSpaceIterator = result.first.iterator();
			while (startSpaceIterator.hasNext()) {
				Object span = startSpaceIterator.next();
				start = stringBuilder.getSpanStart(span);
				stringBuilder.delete(start - 1, start);
				try {
					measureAndSetText(stringBuilder, widthMeasureSpec, heightMeasureSpec);
					success = true;
				} catch (IndexOutOfBoundsException e) {
					stringBuilder.insert(start - 1, " ");
					success = false;
				}
			}
			
			if (!success) {
				setText(stringBuilder);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {

		}
	}

	private void fitSpannedText(SpannableStringBuilder stringBuilder, int widthMeasureSpec, int heightMeasureSpec) {
		System.currentTimeMillis();
		ListResult result = findSpaceInsertions(stringBuilder, widthMeasureSpec, heightMeasureSpec);
		// present is false when no padding step measured successfully or there are no spans; the
		// plain-string fallback then drops all styling.
		if (result.present) {
			trimSpanSpaces(widthMeasureSpec, heightMeasureSpec, stringBuilder, result);
		} else {
			fitPlainText(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Sets the text first and then measures with the given specs. Any exception is logged here and
	 * rethrown.
	 */
	private void measureAndSetText(CharSequence cs, int widthMeasureSpec, int heightMeasureSpec) {
		try {
			setText(cs);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (RuntimeException e) {
			helper.WriteDebug("MyTextView: " + e.getMessage());
			throw e;
		}
	}

	private boolean isNotSpaceAt(CharSequence cs, int offset) {
		try {
			// Negative or past-the-end offsets count as non-space. For "ab", offset 2 makes charAt
			// throw and the result is true, so spans at either end of the text get a pad.
			if (offset < 0 || cs.charAt(offset) != ' ') {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	// Surrounds spans with spaces until the text can be measured
	private ListResult findSpaceInsertions(SpannableStringBuilder cs, int widthMeasureSpec, int heightMeasureSpec) {
		ListResult spanListResult = null;

		Object[] spans = cs.getSpans(0, cs.length(), Object.class);

		List<Object> startIssues = new ArrayList<Object>(spans.length);
		List<Object> endIssues = new ArrayList<Object>(spans.length);

		int iterationCounter = 0;
		// Pads accumulate: those added for earlier spans stay while later spans are tried, and the
		// loop stops at the first span after which a measure succeeds.
		for (Object span : spans) {
			int start = cs.getSpanStart(span);

			if (isNotSpaceAt(cs, start - 1)) {
				cs.insert(start, " ");
				startIssues.add(span);
			}

			int end = cs.getSpanEnd(span);

			if (isNotSpaceAt(cs, end)) {
				cs.insert(end, " ");
				endIssues.add(span);
			}

			try {
				measureAndSetText(cs, widthMeasureSpec, heightMeasureSpec);
				spanListResult = ListResult.of(startIssues, endIssues);
				break;
			} catch (IndexOutOfBoundsException e) {
			}
			iterationCounter++;
		}

		// The counter reaches spans.length only when every measure failed, or when there are no
		// spans (0 >= 0); either case yields the empty result.
		if (iterationCounter >= spans.length) {
			spanListResult = ListResult.empty();
		}

		return spanListResult;
	}

	private void fitPlainText(int widthMeasureSpec, int heightMeasureSpec) {
		measureAndSetText(getText().toString(), widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			fitText(widthMeasureSpec, heightMeasureSpec);
		}

	}
	
}
