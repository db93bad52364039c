/*
 * Static Android bitmap helpers that share no state. They encode to PNG or JPEG bytes, capture a
 * view, layer two images, decode files with subsampling, scale to a pixel size or to an
 * encoded-size limit, save JPEG files and crop to a circle. Several chain together: decodeFile
 * reads the image bounds through getInSampleSize and getScale before the real decode. The
 * byte-limit getZoomImage measures with bmpToByteArray and shrinks with the dimension overload.
 * The bordered circle starts from toRoundBitmap, and drawable2ByteArray feeds drawable2Bitmap into
 * bmpToByteArray.
 */
package com.ralnevex.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.ralnevex.main.R;
import com.ralnevex.utils.file.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class BitmapUtil {


    /**
     * Bitmap转byte数组
     *
     * @param recycle 是否销毁
     * @return byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean recycle) {

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the byte count depends only
        // on the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The pixels are already encoded into the stream here, so recycling cannot change the
        // result; when recycle is true the caller must not use the bitmap afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Bitmap captureViewToBitmap(final View view) {
        // Relies on a prior measure pass; a zero measured width makes createBitmap throw
        // IllegalArgumentException.
        final int h1 = view.getMeasuredHeight();
        final int w = view.getMeasuredWidth();
        // The capture is taller than the measured view by the pixel size of the x30 dimension
        // resource, leaving a strip below the view content.
        final int h2 = view.getContext().getResources().getDimensionPixelSize(R.dimen.x30);
        // RGB_565 has no alpha channel, so transparent parts of the view come out as the white
        // fill.
        final Bitmap result = Bitmap.createBitmap(w, h1 + h2, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // The current bounds are saved so the temporary layout below can be undone after drawing.
        final int left = view.getLeft();
        final int top = view.getTop();
        final int right = view.getRight();
        final int bottom = view.getBottom();
        // Lays the view out at the origin with the extended height so it draws into the bitmap
        // from the top-left corner.
        view.layout(0, 0, w, h1 + h2);
        view.draw(canvas);
        // Restores the previous bounds so the on-screen layout is the same as before the capture.
        view.layout(left, top, right, bottom);
        return result;
    }

    /**
     * 合成图片
     *
     * @param bgBit  背景
     * @param fgBit  前景
     * @param left   在背景的x位置
     * @param height 在背景的y位置
     * @return 合成后的新图片，前景为空时返回bgBit
     */
    public static Bitmap compositeBitmap(final Bitmap bgBit, final Bitmap fgBit, final float left,
                                         final float height) {
        if (bgBit == null) {
            return null;
        }
        // A null foreground returns the background instance itself, not a copy.
        if (fgBit == null) {
            return bgBit;
        }

        // The result always has the background's size in ARGB_8888, so foreground pixels placed
        // past its edges are clipped.
        final Bitmap resultBitmap = Bitmap.createBitmap(bgBit.getWidth(), bgBit.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas bgCanvas = new Canvas(resultBitmap);
        bgCanvas.drawBitmap(bgBit, 0, 0, null);
        // The foreground's top-left corner lands at (left, height) in background coordinates, and
        // its transparent pixels let the background show through.
        bgCanvas.drawBitmap(fgBit, left, height, null);
        return resultBitmap;
    }

    /**
     * 获取图片
     *
     * @param imageUrl    图片地址
     * @param reqWidth    需要图片的宽
     * @param reqHeight   需要图片的高
     * @return 图片
     */
    public static Bitmap decodeFile(final String imageUrl, final float reqWidth, final float reqHeight) {
        // Second pass: the sample size from the bounds-only read lets the decoder skip pixels, and
        // RGB_565 uses two bytes per pixel instead of four.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getInSampleSize(imageUrl, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imageUrl, options);
    }

    // 根据需要的宽高计算采样率
    private static int getInSampleSize(final String imageUrl, final float reqWidth, final float reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header to fill outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);
        // The double ratio is truncated to int, and BitmapFactory rounds sample sizes down to a
        // power of two.
        return (int) getScale(reqWidth, reqHeight, options.outWidth, options.outHeight);
    }

    public static double getScale(final float reqWidth, final float reqHeight, final float width, final float height) {
        final boolean result = width >= height;
        double inSampleSize;
        // Landscape or square images divide width by the requested height and height by the
        // requested width, then round the larger ratio; e.g. 4000x3000 for 800x600 gives 6.67 and
        // 3.75, so 7.
        if (result) {// 宽板
            final float s1 = width / reqHeight;
            final float s2 = height / reqWidth;
            if (s1 >= s2) {
                inSampleSize = Math.rint(s1);
            } else {
                inSampleSize = Math.rint(s2);
            }
        } else {// 竖板
            // Portrait images compare matching axes and keep the larger ratio unrounded; e.g.
            // 3000x4000 for 600x800 gives 5 and 5, so 5.
            final float s1 = width / reqWidth;
            final float s2 = height / reqHeight;
            if (s1 >= s2) {
                inSampleSize = s1;
            } else {
                inSampleSize = s2;
            }
        }
        // A zero or negative ratio, such as a landscape ratio under 0.5 rounded down, becomes 1.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * 获取图片
     *
     * @param imageUrl    图片地址
     * @return 图片
     */
    public static Bitmap decodeUrl(final String imageUrl) {
        // A null or empty address returns null without opening a connection.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        InputStream inputStream = null;
        try {
            final URL url = new URL(imageUrl);
            inputStream = url.openStream();
            // Decodes only when available() reports fewer than 51200 bytes (50 × 1024); otherwise,
            // or on an IOException, control falls through to return null.
            if (inputStream.available() < 50 * 1024) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the return after decoding.
            IOUtil.closeQuietly(inputStream);
        }
        return null;
    }


    /**
     * Drawable to Bitmap
     *
     * @param drawable Drawable
     * @param micro    是否微图
     * @return Bitmap
     */
    public static Bitmap drawable2Bitmap(final Drawable drawable, final boolean micro) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // micro forces a 90x90 bitmap, stretching the drawable to fit whatever its aspect
            // ratio.
            final int width = micro ? 90 : drawable.getIntrinsicWidth();
            final int height = micro ? 90 : drawable.getIntrinsicHeight();
            // Any drawable that does not report OPAQUE gets an alpha-capable config; opaque ones
            // use RGB_565 to halve memory.
            final Bitmap.Config config =
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            try {
                // A drawable with no intrinsic size reports -1, which makes createBitmap throw;
                // the exception is caught and null is returned.
                bitmap = Bitmap.createBitmap(width, height, config);
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 得到压缩图像
     *
     * @param bitmap       原图像
     * @param maxSize      想不超过的文件大小kb
     * @return Bitmap
     */
    public static Bitmap getZoomImage(final Bitmap bitmap, final double maxSize) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        // 当前图片大小 单位：KB
        double currentSize = bmpToByteArray(bitmap, false).length / 1024;
        Bitmap resultBitmap = bitmap;
        while (currentSize > maxSize) {
            // 宽高缩放倍数：大小倍数的平方根，至少1.1
            double multiple = Math.sqrt(currentSize / maxSize);
            if (!(multiple > 1.1)) {
                multiple = 1.1;
            }
            // Only new scaled copies replace resultBitmap; the caller's bitmap is not recycled.
            resultBitmap =
                    getZoomImage(resultBitmap, resultBitmap.getWidth() / multiple,
                            resultBitmap.getHeight() / multiple);
            currentSize = bmpToByteArray(resultBitmap, false).length / 1024;
        }
        return resultBitmap;
    }

    /**
     * 压缩到指定大小
     *
     * @param bitmap bitmap
     * @return 得到缩放图像
     */
    public static Bitmap getZoomImage(final Bitmap bitmap, final double width, final double height) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }

        // Non-positive target sizes return null before createBitmap is reached.
        if (width <= 0 || height <= 0) {
            return null;
        }

        final float w = bitmap.getWidth(); // 得到图片的宽，高
        final float h = bitmap.getHeight();
        final Matrix matrix = new Matrix();
        // Scale factors are target over current size per axis, so the aspect ratio changes when
        // the targets do not match it.
        matrix.postScale((float) width / w, (float) height / h);
        // Uses the whole source area, and filtering is on to smooth the resampling.
        final Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
        return b;
    }

    // 保存文件到指定路径
    public static File saveBitmapToExternal(final Bitmap bitmap, final String path) {
        File resultFile;
        // A null or recycled bitmap returns null before any directory is created.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String savePath = path;

        final File wallpaperDirectory = new File(savePath);
        // Missing directories are created along with their parents; if that fails, null is
        // returned.
        if (!wallpaperDirectory.exists() && !wallpaperDirectory.mkdirs()) {
            return null;
        }
        // Each call writes a new file named by a random UUID with no extension, so existing files
        // are not overwritten.
        resultFile = new File(wallpaperDirectory, UUID.randomUUID().toString());
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes into memory as JPEG at quality 100, which drops any alpha channel, then copies
        // the bytes to disk.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(resultFile);
            baos.writeTo(fos);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            resultFile = null;
        } catch (final IOException e) {
            e.printStackTrace();
            resultFile = null;
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultFile;
    }


    private static Bitmap drawableToBitmap(final Drawable drawable) {
        // A BitmapDrawable holding a bitmap returns that same instance, so recycling the result
        // also affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final Bitmap bitmap;
        // Drawables without a positive intrinsic size, such as color drawables, are drawn into a
        // 1x1 bitmap.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 圆形图
     *
     * @param bitmap Bitmap
     * @return Bitmap
     */
    public static Bitmap toRoundBitmap(final Bitmap bitmap) {
        float s = 0;
        float left = 0;
        float right = 0;
        float bottom = 0;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Portrait or square images keep the top width-by-width square; landscape images keep a
        // centred height-by-height square, e.g. 300x200 gives left 50, right 250 and side 200.
        if (width <= height) {
            s = width;
            left = 0;
            right = width;
            bottom = width;
        } else {
            left = (width - height) / (float) 2;
            s = height;
            right = width - left;
            bottom = height;
        }
        // The output is a transparent square whose side is the shorter edge.
        final Bitmap output = Bitmap.createBitmap(width <= height ? width : height, width <= height ? width : height,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, 0, (int) right, (int) bottom);
        final Rect dst = new Rect(0, 0, (int) s, (int) s);
        paint.setAntiAlias(true);// 设置画笔无锯齿
        paint.setFilterBitmap(true);
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        final int color = 0xff424242;// 用于填充和画笔的颜色，不透明也就是透明度为FF，这里也可以为#FF424242
        paint.setColor(color);
        // The opaque circle acts as a mask: with SRC_IN the source bitmap is then kept only where
        // the circle has coverage, and the circle's grey is discarded.
        canvas.drawCircle(s / 2, s / 2, s / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 关键,重叠区域只显示SRC层的内容
        canvas.drawBitmap(bitmap, src, dst, paint); // 将原图之中的src区域画到dst区域
        return output;
    }

    /**
     * 带边框的圆形
     *
     * @param bitmap      Bitmap
     * @param borderWidth 边框宽
     * @param borderColor 边框颜色
     * @return Bitmap
     */
    public static Bitmap toRoundBitmapWithBorder(final Bitmap bitmap, final int borderWidth, final int borderColor) {
        // Starts from the circular crop, so the output side equals the source's shorter edge.
        final Bitmap roundBitmap = toRoundBitmap(bitmap);
        final int width = roundBitmap.getWidth();
        final Bitmap output = Bitmap.createBitmap(width, roundBitmap.getHeight(), roundBitmap.getConfig());
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        paint.setAntiAlias(true);// 设置画笔无锯齿
        paint.setFilterBitmap(true);
        canvas.drawBitmap(roundBitmap, 0, 0, paint);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        // A radius of (width - borderWidth)/2 centres the stroke so its outer edge meets the
        // bitmap edge; e.g. width 200 and border 10 give radius 95, with the stroke spanning 90 to
        // 100.
        canvas.drawCircle(width / 2.0F, width / 2.0F, (width - borderWidth) / 2.0F, paint);
        return output;
    }

    /**
     * drawable转byte数组
     *
     * @param drawable 原图
     * @param recycle  是否回收
     * @param dimens90 是否压缩为90*90
     * @return byte[]
     */
    public static byte[] drawable2ByteArray(final android.graphics.drawable.Drawable drawable, final boolean recycle,
                                            boolean dimens90) {
        // Bitmap转byte数组
        final Bitmap temp = drawable2Bitmap(drawable, dimens90);
        // Returns null when the drawable is null or cannot be rendered; recycle applies only to
        // the temporary bitmap created here.
        byte[] result = null;
        if (temp != null) {
            result = bmpToByteArray(temp, recycle);
        }

        return result;

    }


    /**
     * 按大小限制压缩为JPEG byte数组
     *
     * @param bitmap        原图
     * @param size          大小上限（字节）
     * @param shouldRecycle 是否回收
     * @return byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final int size, final boolean shouldRecycle) {
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 先尝试100的质量是否在大小限制内
        int tempSize = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, tempSize, output);
        int outputSize = output.size();
        // Lowers JPEG quality until the output fits within size bytes or quality reaches 0; e.g. a
        // limit of 10000 with 150000 bytes at quality 100 steps down by 30 to 70.
        while (outputSize > size && tempSize > 0) {
            // Steps are 30 when the output is over ten times the limit, 20 when over five times,
            // otherwise 10.
            if (outputSize > size * 10) {
                tempSize -= 30;
            } else if (outputSize > size * 5) {
                tempSize -= 20;
            } else {
                tempSize -= 10;
            }
            // 质量不能低于0
            if (tempSize < 0) {
                tempSize = 0;
            }
            // The stream is cleared so each pass measures only the latest encoding.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, tempSize, output);
            outputSize = output.size();
        }
        // Recycling comes after the final compress, so the encoded bytes are unaffected; if
        // quality 0 is still over the limit, that last encoding is returned anyway.
        if (shouldRecycle) {
            bitmap.recycle();
        }
        final byte[] data = output.toByteArray();
        IOUtil.closeQuietly(output);
        return data;
    }

}
