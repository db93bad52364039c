/*
 * Static wrappers over Glide 3 that turn a context, a source (URL string, Uri or resource id) and
 * display options into a Glide request into an ImageView. Every path goes through with(), which
 * picks a usable context through context() before calling Glide.with. When nothing better exists,
 * it falls back to the application context stored by init. Many public methods are aliases that
 * forward to a few core loaders. The circle and radius loaders add a CenterCrop followed by
 * CircleTransform or RoundTransform. init should run before any load whose context may be
 * unusable; otherwise that fallback is null.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * The app's image loading (Glide 3): network images with placeholder and error images, circle
 * and rounded-corner crops, resource images and preloads into the cache.
 */
public class ImageLoader {

    /**
     * Written only by init. It is the last resort of context() when neither the given context nor
     * the view's context is usable.
     */
    private static Context sAppContext;

    public static void init(Context context) {
        // The application context outlives activities, so keeping it in a static field holds no
        // activity alive. The plain context is stored only if getApplicationContext returns null.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- plain loads ----

    public static void load(Context context, String url, ImageView imageView) {
        // The view is passed so context() can fall back to the view's context when the given one
        // is missing or finishing.
        with(context, imageView).load(url).into(imageView);
    }

    public static void load(Context context, String url, int placeholder, int error, ImageView imageView) {
        with(context, imageView).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    public static void load(Context context, Uri uri, int placeholder, int error, ImageView imageView) {
        with(context, imageView).load(uri).placeholder(placeholder).error(error).into(imageView);
    }

    public static void load(String url, int placeholder, int error, ImageView imageView) {
        // The context is taken from the view, so imageView must not be null here.
        load(imageView.getContext(), url, placeholder, error, imageView);
    }

    /** Loads with corners rounded by radius pixels. */
    public static void load(String url, int placeholder, int error, int radius, ImageView imageView) {
        loadImageWithRadius(imageView.getContext(), url, placeholder, error, radius, imageView);
    }

    /** Loads the image into the cache at width × height; the listener hears when it is there. */
    public static void load(Context context, String url, int width, int height, RequestListener<String, GlideDrawable> listener) {
        // A preload has no view, so only the given context or the application context can be used.
        // preload fetches the image into Glide's cache at this size without displaying it.
        with(context, null).load(url).listener(listener).preload(width, height);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        load(context, url, placeholder, error, imageView);
    }

    /** Loads the image at width × height pixels. */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height) {
        // override makes Glide size the image to exactly these pixels instead of the view's
        // measured size.
        with(context, imageView).load(url).override(width, height).into(imageView);
    }

    public static void loadUrl(String url, int placeholder, int error, ImageView imageView) {
        load(url, placeholder, error, imageView);
    }

    public static void loadWithPlaceholder(String url, int placeholder, int error, ImageView imageView) {
        load(url, placeholder, error, imageView);
    }

    public static void loadUri(Uri uri, int placeholder, int error, ImageView imageView) {
        load(imageView.getContext(), uri, placeholder, error, imageView);
    }

    /** Loads without placeholder and without the cross-fade. */
    public static void loadWithoutHolder(Context context, String url, ImageView imageView) {
        with(context, imageView).load(url).dontAnimate().into(imageView);
    }

    /** Loads a tenth-size version first, then the full image. */
    public static void loadThumbnail(Context context, String url, int placeholder, int error, ImageView imageView) {
        // thumbnail(0.1f) runs a second request at a tenth of the target size. For example, a 1000
        // × 800 target gets a 100 × 80 preview, shown until the full image arrives.
        with(context, imageView).load(url).thumbnail(0.1f).placeholder(placeholder).error(error).into(imageView);
    }

    // ---- circle and rounded corners ----

    public static void loadRoundImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        // The resolved context is kept so that the transforms are built with the same context the
        // request uses.
        Context ctx = context(context, imageView);
        // CenterCrop runs first so the bitmap fills the target, then CircleTransform cuts the
        // circle from that result; the two are applied in this order.
        with(ctx, imageView).load(url).placeholder(placeholder).error(error)
                .bitmapTransform(new CenterCrop(ctx), new CircleTransform(ctx)).into(imageView);
    }

    public static void loadHeadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        loadRoundImage(context, url, placeholder, error, imageView);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, ImageView imageView) {
        // The placeholder also serves as the error image.
        loadRoundImage(context, url, placeholder, placeholder, imageView);
    }

    public static void loadImageWithRadius(Context context, String url, int placeholder, int error, int radius, ImageView imageView) {
        Context ctx = context(context, imageView);
        DrawableRequestBuilder<String> request = with(ctx, imageView).load(url).placeholder(placeholder).error(error);
        // A radius of zero or less skips both transforms, so the image is not centre-cropped
        // either.
        if (radius > 0) {
            request = request.bitmapTransform(new CenterCrop(ctx), new RoundTransform(ctx, radius));
        }
        request.into(imageView);
    }

    public static void loadRoundImage(String url, int placeholder, int error, int radius, ImageView imageView) {
        loadImageWithRadius(imageView.getContext(), url, placeholder, error, radius, imageView);
    }

    public static void loadRounded(String url, int placeholder, int error, int radius, ImageView imageView) {
        loadImageWithRadius(imageView.getContext(), url, placeholder, error, radius, imageView);
    }

    public static void loadRoundedImage(String url, int placeholder, int error, int radius, ImageView imageView) {
        loadImageWithRadius(imageView.getContext(), url, placeholder, error, radius, imageView);
    }

    // ---- resources ----

    public static void loadResImage(Context context, int resId, ImageView imageView) {
        with(context, imageView).load(resId).into(imageView);
    }

    public static void loadImageRes(Context context, int resId, ImageView imageView) {
        loadResImage(context, resId, imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        loadResImage(context, resId, imageView);
    }

    public static void loadDrawable(Context context, int resId, ImageView imageView) {
        loadResImage(context, resId, imageView);
    }

    // ----

    /** The context to load with: the one given, unless it is a finished activity or missing. */
    private static Context context(Context context, ImageView imageView) {
        // A finishing or destroyed activity is discarded first, because a load should not be tied
        // to an activity that is going away.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            context = null;
        }
        // The view's context is tried next. For example, if the given activity is finishing, the
        // view's context is used instead.
        if (context == null && imageView != null) {
            context = imageView.getContext();
        }
        // The view's context may be that same finishing activity, so the check runs again before
        // the last fallback.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            context = null;
        }
        // The application context is the final fallback; a load made with it is not tied to any
        // activity's lifecycle.
        return context != null ? context : sAppContext;
    }

    private static RequestManager with(Context context, ImageView imageView) {
        return Glide.with(context(context, imageView));
    }

    /** Crops the bitmap to the circle inside it. */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The square's side is the shorter edge, and x and y centre it. For example, a 300 ×
            // 200 bitmap gives size 200, x 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            // The centred square becomes the shader's source, so the circle samples only that
            // region.
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // A pooled bitmap of this size is reused when Glide has one; otherwise a new one is
            // allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // The circle's radius is half the side and its centre is the middle of the square, so
            // nothing is drawn outside the circle.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so it has to stay distinct from the ids of
            // other transformations.
            return "app.image.ImageLoader.CircleTransform";
        }
    }

    /** Rounds the bitmap's corners by radius pixels. */
    static class RoundTransform extends BitmapTransformation {

        private final float radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the input's size; outWidth and outHeight are not used.
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // radius serves as both the x and y corner radius, measured in pixels of the bitmap
            // rather than of the view.
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so images rounded with different radii are cached
            // separately.
            return "app.image.ImageLoader.RoundTransform(" + radius + ")";
        }
    }
}
