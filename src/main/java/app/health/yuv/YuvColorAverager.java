/*
 * Computes the mean red and green of an NV21 frame. sumColors converts each pixel to RGB with
 * fixed-point arithmetic and totals two channels, and average divides those totals by the pixel
 * count. A null frame yields {0, 0}.
 */
package app.health.yuv;

import android.graphics.Color;

public class YuvColorAverager {

    public static int[] average(final byte[] yuv, int imageWidth, int imageHeight) {
        int[] result = { 0, 0 };
        if (yuv == null) {
            return result;
        }

        int imageSize = imageWidth * imageHeight;
        int[] rgSum = sumColors(yuv, imageWidth, imageHeight);
        result[0] = rgSum[0] / imageSize;
        result[1] = rgSum[1] / imageSize;
        return result;
    }

    // Converts an NV21 frame to RGB and sums the red and green channels.
    public static int[] sumColors(final byte[] yuv, int imageWidth, int imageHeight) {
        int[] result = { 0, 0 };
        if (yuv == null) {
            return result;
        }

        final int size = imageWidth * imageHeight;
        int re = 0, gr = 0;
        int yPos = 0;
        int u = 0, v = 0;
        int uvPos;
        int y, r, g, b;
        for (int i = 0; i < imageHeight; i++) {
            // Each chroma row serves two luma rows: i >> 1 maps rows 0 and 1 to the first
            // interleaved row after the luma plane.
            uvPos = size + (i >> 1) * imageWidth;
            for (int j = 0; j < imageWidth; j++) {
                y = (0xff & yuv[yPos]) - 16;
                if (y < 0)
                    y = 0;

                // A chroma pair covers two adjacent columns, so it is read only on even columns
                // and reused on the following odd one.
                if ((j & 1) == 0) {
                    u = (0xff & yuv[uvPos++]) - 128;
                    v = (0xff & yuv[uvPos++]) - 128;
                }
                // Results are clamped to 0..262143 (18 bits), and the packing keeps bits 10 to 17;
                // luma byte 235 with zero chroma gives 219 * 1192 = 261048, which becomes 254.
                int y1192 = 1192 * y;
                r = (y1192 + 1634 * u);
                g = (y1192 - 833 * u - 400 * v);
                b = (y1192 + 2066 * v);
                if (r < 0)
                    r = 0;
                else if (r > 262143)
                    r = 262143;
                if (g < 0)
                    g = 0;
                else if (g > 262143)
                    g = 262143;
                if (b < 0)
                    b = 0;
                else if (b > 262143)
                    b = 262143;
                final int color =
                        0xff000000 | ((r << 6) & 0x00ff0000) | ((g >> 2) & 0x0000ff00) | ((b >> 10) & 0x000000ff);
                // Both sums add the 8-bit channel taken from the packed color; blue is computed
                // but never summed.
                re += (color >> 16) & 0xff;
                gr += Color.green(color);
                yPos++;

            }
        }
        result[0] = re;
        result[1] = gr;
        return result;
    }
}
