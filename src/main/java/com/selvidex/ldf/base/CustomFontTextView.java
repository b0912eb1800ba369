/*
 * A TextView that takes a font file name from a layout attribute and applies it through a static
 * cache, which reuses a loaded Typeface for later requests of the same name.
 */
package com.selvidex.ldf.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvidex.ldf.R;

import java.util.Hashtable;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode, the layout preview, font loading is skipped.
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public CustomFontTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    /**
     * Reads the first attribute of the CustomFontTextView styleable as the font name and keeps the
     * current style, such as bold, when applying it; an absent or empty name leaves the default
     * font.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            String customFont = a.getString(0);
            if (customFont != null && !customFont.isEmpty()) {
                setFont(customFont, this.getTypeface().getStyle());
            }
            a.recycle();
        }
    }

    public void setFont(String font, int style) {
        if (font != null) {
            Typeface tf = TypeFaceProvider.getTypeFace(getContext(), font);
            setTypeface(tf, style);
            // Subpixel positioning is added on top of the existing paint flags rather than
            // replacing them.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public static class TypeFaceProvider {

        public static final String TYPEFACE_FOLDER = "fonts";
        public static final String TYPEFACE_EXTENSION = ".ttf";

        private static Hashtable<String, Typeface> sTypeFaces = new Hashtable<String, Typeface>(
                4);

        /**
         * Looks up fileName in the cache first; on a miss it loads fonts/ plus fileName from
         * assets with no extension appended, so the name must include it, and stores the result.
         */
        public static Typeface getTypeFace(Context context, String fileName) {
            Typeface tempTypeface = sTypeFaces.get(fileName);

            if (tempTypeface == null) {
                String fontPath = new StringBuilder(TYPEFACE_FOLDER).append('/')
                        .append(fileName)
                        .append(TYPEFACE_EXTENSION).toString();
                String assetPath = new StringBuilder(TYPEFACE_FOLDER).append('/')
                        .append(fileName).toString();
                tempTypeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                sTypeFaces.put(fileName, tempTypeface);
            }

            return tempTypeface;
        }
    }
}
