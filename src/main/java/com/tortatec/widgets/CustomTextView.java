/*
 * Styles a text view with a font asset whose path comes from a string resource: bold for any
 * nonzero style attribute and regular otherwise. The constructor reads the attributes, and
 * loadTypeface builds and applies the font.
 */
package com.tortatec.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tortatec.R;

public class CustomTextView extends AppCompatTextView {

	private Typeface typeface;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context c, AttributeSet attrs) {
		TypedArray array = c.obtainStyledAttributes(attrs,
				R.styleable.app);

		loadTypeface(c, array.getString(0), array.getInteger(1, 0));
		array.recycle();
	}

	// Load Font

	private void loadTypeface(Context context, String fontName, int style) {
		try {			
			if (typeface == null) {
				if (style == 0) {
					typeface = Typeface.createFromAsset(context.getAssets(),
							getResources().getString(R.string.app_font_regular));
				} else {
					typeface = Typeface.createFromAsset(context.getAssets(),
							getResources().getString(R.string.app_font_bold));
				}
			}
			
		} catch (Exception e) {
			// An exception from the asset lookup or font creation is only printed, and the method
			// has no result to report it, so execution falls through to setTypeface.
			e.printStackTrace();		
			
		}

		setTypeface(typeface);
	}

}
