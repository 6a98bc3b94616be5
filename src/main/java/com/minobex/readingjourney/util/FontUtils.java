/*
 * Helpers for HTML-styled text and for applying asset fonts to views. Font methods load a Typeface
 * from the app's assets and either set it on every TextView under a view, keeping each TextView's
 * current style, or swap it into Typeface's static MONOSPACE field by reflection.
 */
package com.minobex.readingjourney.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class FontUtils {

    public static String wrapRed(String content) {
        return "<font color=\"red\">" + content + "</font>";
    }

    /**
     * Blank or null content gives "". A null or blank keyword returns the content unchanged.
     * Otherwise every occurrence is wrapped, so "a cat cat" with "cat" gives two red font tags.
     */
    public static String highlightKeyword(String content, String keyword) {
        if (content != null && !"".equals(content.trim())) {
            if (keyword != null && !"".equals(keyword.trim())) {
                content = content.replace(keyword, "<font color=\"red\">" + keyword + "</font>");
            }
        } else {
            content = "";
        }
        return content;
    }

    /**
     * Recurses through ViewGroups depth first. Views that are neither TextView nor ViewGroup are
     * left alone, and a null view or empty path does nothing.
     */
    public static void setFontForView(@NonNull View view, String fontPath) {
        if (view != null && !TextUtils.isEmpty(fontPath)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Keeps bold or italic from the current typeface; 0 (normal) is used when none is
                // set.
                int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : 0;
                textView.setTypeface(FontUtils.createTypeface(view.getContext(), fontPath), style);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    setFontForView(((ViewGroup) view).getChildAt(i), fontPath);
                }
            }
        }
    }

    public static Typeface createTypeface(Context context, String fontPath) {
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    public static void setFontForActivity(@NonNull Activity activity, String fontPath) {
        FontUtils.setFontForView(getContentView(activity), fontPath);
    }

    /**
     * Returns the first child of the content frame, the root passed to setContentView; with no
     * child this is null, which setFontForView ignores.
     */
    public static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Set the default font for "monospace"
     */
    public static void setMonospaceFont(@NonNull Context context, @NonNull String font) {
        // Replaces the shared MONOSPACE typeface, so it only affects views that read it after this
        // call.
        FontUtils.setStaticField("MONOSPACE", FontUtils.createTypeface(context, font));
    }

    private static void setStaticField(String name, Object value) {
        // A missing field or a denied access is printed and ignored, leaving MONOSPACE unchanged.
        try {
            Field field = Typeface.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
