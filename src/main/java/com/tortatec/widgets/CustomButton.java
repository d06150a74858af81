/*
 * Custom attributes read from XML pick which of two font assets this button draws with. The
 * constructor reads the styleable values, then loadTypeface builds a Typeface from an asset path
 * held in a string resource and applies it.
 */
package com.tortatec.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.tortatec.R;

public class CustomButton extends AppCompatButton {

	private Typeface typeface;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context c, AttributeSet attrs) {
		TypedArray array = c.obtainStyledAttributes(attrs,
				R.styleable.app);

		// Index 1 is the style value; if the attribute is absent it defaults to 0, which selects
		// the regular font.
		loadTypeface(c, array.getString(0), array.getInteger(1, 0));
		array.recycle();
	}

	// Load Font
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

			// On failure the method returns before setTypeface, so the button keeps its inherited
			// typeface.
			return false;
		}

		setTypeface(typeface);
		

		return true;
	}

}
