/*
 * A TextView subclass with the three standard constructors, so it can be inflated from XML or
 * created in code; each constructor calls init, which is empty, so it behaves like a plain
 * TextView.
 */
package com.galbenex.groupexpense;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomSubTitleTextView extends TextView {

	public CustomSubTitleTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomSubTitleTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSubTitleTextView(final Context context) {
		super(context);
		init();
	}

	private void init() {
	}
}
