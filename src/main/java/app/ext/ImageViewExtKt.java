/*
 * Passes an ImageView and the view's own context to ImageLoader, which loads a URL into the view,
 * with or without error and placeholder resource ids.
 */
package app.ext;

import android.widget.ImageView;

import app.image.ImageLoader;
import kotlin.jvm.internal.Intrinsics;

public final class ImageViewExtKt {
    public static final void load(ImageView $this$load, String url, int error, int holder) {
        Intrinsics.checkNotNullParameter($this$load, "$this$load");
        // error and holder go on unchanged, in ImageLoader's parameter order.
        ImageLoader.load($this$load.getContext(), url, error, holder, $this$load);

    }


    public static final void loadWithoutHolder(ImageView $this$loadWithoutHolder, String url) {
        Intrinsics.checkNotNullParameter($this$loadWithoutHolder, "$this$loadWithoutHolder");
        ImageLoader.loadWithoutHolder($this$loadWithoutHolder.getContext(), url, $this$loadWithoutHolder);

    }
}
