/*
 * Applies one of two asset fonts to an edit text, chosen by an integer style attribute from the
 * layout XML. The constructor passes the attribute values to loadTypeface, which loads the font
 * only while the typeface field is unset and then sets it on the view.
 */
package com.tortatec.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.tortatec.R;

public class CustomEditText extends AppCompatEditText {

	private Typeface typeface;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context c, AttributeSet attrs) {
		TypedArray array = c.obtainStyledAttributes(attrs,
				R.styleable.app);

		// Indices follow the order of R.styleable.app; a missing style reads as 0.
		loadTypeface(c, array.getString(0), array.getInteger(1, 0));
		array.recycle();
	}

	private boolean loadTypeface(Context context, String fontName, int style) {
		try {
			if (typeface == null) {
				// Style 0 picks the regular font resource; any other value, e.g. 1 or 2, picks the
				// bold one.
				if (style == 0) {
					typeface = Typeface.createFromAsset(context.getAssets(),
							getResources().getString(R.string.app_font_regular));
				} else {
					typeface = Typeface.createFromAsset(context.getAssets(),
							getResources().getString(R.string.app_font_bold));
				}		
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		setTypeface(typeface);
		

		return true;
	}

}
