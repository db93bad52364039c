/*
 * Produces a blurred, scaled-down copy of a bitmap with RenderScript's intrinsic blur. The input
 * is shrunk, blurred into a second bitmap of the same reduced size, and the RenderScript objects
 * are destroyed before returning; any exception yields null.
 */
package com.ralnevex.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {

    /**
     * Each side is scaled to 30 percent before blurring, so the output is smaller than the input;
     * e.g. 1000x600 becomes 300x180.
     */
    private static final float BITMAP_SCALE = 0.3f;

    /**
     * RenderScript模糊图片
     *
     * @param context     上下文
     * @param bitmap      图片
     * @param radius      模糊半径
     * @return 模糊后的图片
     */
    public static Bitmap blurBitmap(final Context context, final Bitmap bitmap, float radius) {
        // The radius is clamped to 0 to 25, and 25 is the largest radius ScriptIntrinsicBlur
        // accepts.
        if (radius < 0) {
            radius = 0;
        }
        if (radius > 25) {
            radius = 25;
        }
        try {
            // Probes for the blur class; if it is absent, the ClassNotFoundException is caught and
            // null is returned.
            Class.forName("android.renderscript.ScriptIntrinsicBlur");
            final int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);

            final int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);

            // Very small inputs give null; e.g. a 4-pixel side becomes round(1.2) = 1.
            if (width < 2 || height < 2) {
                return null;
            }

            final Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            final Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
            final RenderScript rs = RenderScript.create(context);
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            // Blurs tmpIn into tmpOut, and copyTo then writes the result pixels into outputBitmap.
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();
            return outputBitmap;
        } catch (final Exception e) {
            return null;
        }


    }
}
