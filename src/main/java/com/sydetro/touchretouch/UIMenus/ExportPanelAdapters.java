/*
 * Static helpers for an export panel. They provide a fixed list of output formats with display
 * names, and they convert between image sizes and strings of the form widthxheight. Sizes are
 * offered either as fixed fractions of the original or scaled so the longer side matches a
 * requested length.
 */
package com.sydetro.touchretouch.UIMenus;

import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.touchretouch.Size;

public class ExportPanelAdapters {

    // JPEG, PNG, TIFF
    public static final int[] FORMATS = {
            ImageOptions.KPixTypeJPG,
            ImageOptions.KPixTypePNG,
            ImageOptions.KPixTypeTIFF,
    };

    /**
     * Same order as FORMATS, so index i names FORMATS[i].
     */
    public static final String[] FORMAT_NAMES = {"JPEG", "PNG", "TIFF"};
    private static final String RESOLUTION_SEPARATOR = "x";

    /**
     * Splits at the first x, so "1920x1080" gives width 1920 and height 1080; a string with no x
     * gives null, and non-numeric parts throw NumberFormatException.
     */
    public static Size parseResolutionString(String resolution) {
        Size result;

        int separatorIndex = resolution.indexOf(RESOLUTION_SEPARATOR);

        if (separatorIndex < 0) {
            result =  null;
        } else {
            int width = Integer.parseInt(resolution.substring(0, separatorIndex));
            int height = Integer.parseInt(resolution.substring(separatorIndex + 1));

            result = new Size(width, height);
        }

        return result;
    }

    public static String[] getResolutionList(int width, int height) {
        int i = 0;
        float coeff;
        String[] resolutionList = new String[3];

        // The steps 0.5, 0.75 and 1.0 are exact in float, so the loop runs exactly three times and
        // fills the array; for 4000x3000 the list is 2000x1500, 3000x2250 and 4000x3000. Math.max
        // keeps each side at least 1 before truncation.
        for (coeff = 0.5f; coeff <= 1.0f; coeff += 0.25f) {
            int w = (int) Math.max(width * coeff, 1.0f);
            int h = (int) Math.max(height * coeff, 1.0f);
            resolutionList[i++] = w + RESOLUTION_SEPARATOR + h;
        }

        return resolutionList;
    }

    public static String getCalculatedResolution(int oldWidth, int oldHeight, int newSize) {
        Size size = new Size(oldWidth, oldHeight);
        int w;
        int h;

        // A target larger than the longer side never upscales: the original size is returned.
        if (newSize > Math.max(size.width, size.height)) {
            w = size.width;
            h = size.height;
        } else {
            // The shorter side is newSize divided by the aspect ratio and then truncated:
            // 4000x3000 with newSize 2000 gives a ratio of 1.333 and 1500, so the result is
            // 2000x1500. A square goes to the else branch, and both sides become newSize.
            int scale = (int) (newSize / (Math.max(size.width, size.height) / (float) Math.min(size.width, size.height)));
            if (size.width > size.height) {
                w = newSize;
                h = scale;
            } else {
                w = scale;
                h = newSize;
            }
        }

        return w + RESOLUTION_SEPARATOR + h;
    }
}
