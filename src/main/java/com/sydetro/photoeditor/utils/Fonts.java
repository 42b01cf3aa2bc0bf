/*
 * Loads typefaces from asset paths such as fonts/Roboto-Regular.ttf and keeps each one in a
 * process-wide cache, so each font file is read from assets once per path. The view helpers walk a
 * view tree depth first, recursing into every ViewGroup and acting only on TextViews. One sets a
 * typeface on all of them and one only on those whose id is in a given array; both can also
 * rewrite the text to lower or upper case. A third collects the TextViews with a single id, and
 * getTextWidth measures text drawn in a typeface at a size in sp.
 */
package com.sydetro.photoeditor.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.photoeditor.SystemOperations;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class Fonts {

    /**
     * Case modes for the lowercase argument of the apply methods, compared by equality, so any
     * value other than TO_LOWERCASE or TO_UPPERCASE, CASE_DEFAULT included, leaves the text as it
     * is.
     */
    public static final int CASE_DEFAULT = 0;
    public static final int TO_LOWERCASE = 1;
    public static final int TO_UPPERCASE = 2;

    /**
     * Every path below is relative to the assets root and already includes this prefix, so pass
     * the constant itself to get().
     */
    public static final String FONTS_FOLDER = "fonts/";

    public static final String NASALIZATIONRG_REGULAR = FONTS_FOLDER + "NasalizationRg-Regular.ttf";

    public static final String PLAYFAIR_DISPLAY = FONTS_FOLDER + "PlayfairDisplayBoldItalic.ttf";
    public static final String BARON_NEUE = FONTS_FOLDER + "Baron-Neue.otf";

    public static final String RALEWAY_MEDIUM = FONTS_FOLDER + "Raleway-Medium.ttf";
    public static final String RALEWAY_REGULAR = FONTS_FOLDER + "Raleway-Regular.ttf";

    public static final String ROBOTO_MEDIUM = FONTS_FOLDER + "Roboto-Medium.ttf";
    public static final String ROBOTO_REGULAR = FONTS_FOLDER + "Roboto-Regular.ttf";
    public static final String ROBOTO_BOLD = FONTS_FOLDER + "Roboto-Bold.ttf";
    public static final String ROBOTO_BLACK = FONTS_FOLDER + "Roboto-Black.ttf";
    public static final String ROBOTO_LIGHT = FONTS_FOLDER + "Roboto-Light.ttf";
    public static final String ROBOTO_THIN = FONTS_FOLDER + "Roboto-Thin.ttf";

    public static final String ROBOTO_CONDENSED_LIGHT = FONTS_FOLDER + "RobotoCondensed-Light.ttf";
    public static final String ROBOTO_CONDENSED_BOLD = FONTS_FOLDER + "RobotoCondensed-Bold.ttf";
    public static final String ROBOTO_CONDENSED_REGULAR = FONTS_FOLDER + "RobotoCondensed-Regular.ttf";
    public static final String ROBOTO_CONDENSED_BOLD_ITALIC = FONTS_FOLDER + "RobotoCondensed-BoldItalic.ttf";
    public static final String ROBOTO_CONDENSED_ITALIC = FONTS_FOLDER + "RobotoCondensed-Italic.ttf";
    public static final String ROBOTO_CONDENSED_LIGHT_ITALIC = FONTS_FOLDER + "RobotoCondensed-LightItalic.ttf";

    public static final String DAXLINE_PRO_REGULAR = FONTS_FOLDER + "DaxlinePro-Regular.otf";
    public static final String DAXLINE_PRO_LIGHT = FONTS_FOLDER + "DaxlinePro-Light.otf";

    public static final String NEOSANS = FONTS_FOLDER + "NeoSans.otf";
    public static final String NEOSANS_BOLD = FONTS_FOLDER + "NeoSans-Bold.ttf";
    public static final String NEOSANS_MEDIUM = FONTS_FOLDER + "NeoSans-Medium.ttf";
    public static final String NEOSANS_LIGHT = FONTS_FOLDER + "NeoSans-Light.otf";

    public static final String UBUNTU_C = FONTS_FOLDER + "Ubuntu-C.ttf";

    /**
     * Keyed by asset path and shared by all callers; the synchronized block in get() makes check,
     * load and put one step, so two threads cannot both load the same path.
     */
    private static Hashtable<String, Typeface> cache = new Hashtable<>();

    public static boolean isCyrillic() {
        String lang = Locale.getDefault().getLanguage();

        // Only the language codes uk and ru count; any other default locale language returns
        // false.
        if (lang.equalsIgnoreCase("uk")) return true;
        if (lang.equalsIgnoreCase("ru")) return true;

        return false;
    }

    public static Typeface get(Context context, String name) {
        synchronized (cache) {
            // A failed load is not cached, so each later call for that path tries the asset again
            // and returns null again if it still fails.
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), name);
                    cache.put(name, t);
                } catch (Exception e) {
                    SystemOperations.e("Typeface get " + e);
                    return null;
                }
            }
            return cache.get(name);
        }
    }

    public static void applyFontToViewHierarchy(View root, Typeface font) {
        applyFontToViewHierarchy(root, font, CASE_DEFAULT);
    }

    /**
     * The root must be a ViewGroup or a TextView; any other view, and any leaf child that is not a
     * TextView, is skipped, while nested groups are covered by recursion.
     */
    public static void applyFontToViewHierarchy(View root, Typeface font, int lowercase) {
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    applyFontToViewHierarchy((ViewGroup) child, font, lowercase);
                } else if (child instanceof TextView) {
                    final TextView tv = (TextView) child;
                    tv.setTypeface(font);
                    if (lowercase == TO_LOWERCASE) setLowercase(tv);
                    if (lowercase == TO_UPPERCASE) setUppercase(tv);
                }
            }
        } else if (root instanceof TextView) {
            final TextView tv = (TextView) root;
            tv.setTypeface(font);
            if (lowercase == TO_LOWERCASE) setLowercase(tv);
            if (lowercase == TO_UPPERCASE) setUppercase(tv);
        }
    }

    public static void applyFontToViewsWithIds(View root, int[] ids, Typeface font) {
        applyFontToViewsWithIds(root, ids, font, CASE_DEFAULT);
    }

    public static void applyFontToViewsWithIds(View root, int[] ids, Typeface font, int lowercase) {
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    applyFontToViewsWithIds((ViewGroup) child, ids, font, lowercase);
                } else if (child instanceof TextView && isIDInList(ids, child.getId())) {
                    final TextView tv = (TextView) child;
                    tv.setTypeface(font);
                    if (lowercase == TO_LOWERCASE) setLowercase(tv);
                    if (lowercase == TO_UPPERCASE) setUppercase(tv);
                }
            }
        } else if (root instanceof TextView && isIDInList(ids, root.getId())) {
            final TextView tv = (TextView) root;
            tv.setTypeface(font);
            if (lowercase == TO_LOWERCASE) setLowercase(tv);
            if (lowercase == TO_UPPERCASE) setUppercase(tv);
        }
    }


    /**
     * Results come in depth-first order by child index, and the list is empty when no TextView has
     * the id.
     */
    public static ArrayList<TextView> getAllTextViewsWithSameIds(View root, int id) {
        ArrayList<TextView> list = new ArrayList<>();
        getAllTextViewsWithSameIds(root, id, list);
        return list;
    }

    private static void getAllTextViewsWithSameIds(View root, int id, ArrayList<TextView> list) {
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    getAllTextViewsWithSameIds((ViewGroup) child, id, list);
                } else if (child instanceof TextView) {
                    if (child.getId() == id) {
                        list.add((TextView) child);
                    }
                }
            }
        } else if (root instanceof TextView) {
            if (root.getId() == id) {
                list.add((TextView) root);
            }
        }
    }

    /**
     * Linear scan; an empty array always gives false.
     */
    private static boolean isIDInList(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) return true;
        }

        return false;
    }

    /**
     * Bounds of the text drawn in the typeface at size sp (scaled pixels), in pixels.
     */
    public static Rect getTextWidth(Context context, String text, Typeface typeface, float size) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Converts sp to pixels with the display metrics, so the user's font scale counts: with a
        // scaled density of 2, a size of 14 becomes 28 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        Rect bounds = new Rect();
        // The box is relative to the baseline origin, so top is usually negative; use width() and
        // height() for the size.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public static void setLowercase(TextView tv) {
        // toString() drops any spans, so styled text becomes plain, and the case change follows
        // the default locale's rules.
        tv.setText(tv.getText().toString().toLowerCase());
    }

    public static void setUppercase(TextView tv) {
        tv.setText(tv.getText().toString().toUpperCase());
    }
}
