/*
 * Stand-in for BlurView (eightbitlab.com.blurview), which is not served: a small working
 * replacement with the members the app calls. A BlurView draws, behind its children, a blurred
 * picture of the part of the root view it covers.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap in place: a box blur along the rows, then along the columns. */
public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }

    public Bitmap blur(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, rows, h, w, w, 1, r);
        pass(rows, pixels, w, h, 1, w, r);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Each pixel of each line becomes the mean of the 2r+1 pixels around it (edges repeated). */
    private static void pass(int[] src, int[] dst, int lines, int len, int lineStep, int step, int r) {
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++)
                add(sum, src[base + clamp(i, len) * step], 1);
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | (sum[3] / n);
                add(sum, src[base + clamp(i - r, len) * step], -1);
                add(sum, src[base + clamp(i + r + 1, len) * step], 1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
