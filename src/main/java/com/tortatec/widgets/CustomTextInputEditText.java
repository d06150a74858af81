/*
 * Gives the text input edit text a typeface loaded from the app's assets, regular or bold
 * according to the style attribute set in layout XML. Construction reads the attributes, recycles
 * the TypedArray and calls loadTypeface once.
 */
package com.tortatec.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.tortatec.R;

public class CustomTextInputEditText extends TextInputEditText {

	private Typeface typeface;

	public CustomTextInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context c, AttributeSet attrs) {
		// The TypedArray returned here must be recycled after the reads, which is done right after
		// loadTypeface returns.
		TypedArray array = c.obtainStyledAttributes(attrs,
				R.styleable.app);

		loadTypeface(c, array.getString(0), array.getInteger(1, 0));
		array.recycle();
	}

	private boolean loadTypeface(Context context, String fontName, int style) {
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
			e.printStackTrace();

			return false;
		}

		setTypeface(typeface);
		

		return true;
	}

}
