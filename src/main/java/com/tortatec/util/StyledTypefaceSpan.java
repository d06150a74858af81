/*
 * A text span that draws and measures with a given Typeface object rather than only a family name.
 * When the surrounding text wanted bold or italic that the new typeface lacks, it fakes those
 * styles on the paint. The draw and measure paths share one helper, so measured widths match the
 * drawn text.
 */
package com.tortatec.util;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class StyledTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * Constructs a new TypefaceSpan.
     *
     * @param family  The font family for this typeface.  Examples include
     *                "monospace", "serif", and "sans serif".
     * @param typeface The typeface to apply.
     */
    public StyledTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // Keeps the old paint's style bits that the new typeface does not supply. For example, an
        // old BOLD_ITALIC (3) with a new ITALIC (2) gives 3 & ~2 = 1, so only fake bold is added.
        // A null old typeface counts as normal, and typeface must not be null.
        int newStyle = oldStyle & ~ typeface.getStyle();

        if ((newStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((newStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
