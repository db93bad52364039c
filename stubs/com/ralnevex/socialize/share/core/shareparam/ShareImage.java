// Stand-in for the share SDK's image (com.ralnevex.socialize.share.core.shareparam.ShareImage): a
// bitmap or the URL of an image.
package com.ralnevex.socialize.share.core.shareparam;

import android.graphics.Bitmap;

public class ShareImage {
    private Bitmap bitmap;
    private String url;

    public ShareImage() {
    }

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ShareImage(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }
}
