// Stand-in for the share SDK's web page share (com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage):
// a link with its title, text and thumbnail image.
package com.ralnevex.socialize.share.core.shareparam;

public class ShareParamWebPage extends BaseShareParam {
    private ShareImage thumb;
    public String thumbUrl;

    public ShareParamWebPage() {
    }

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    /** The thumbnail, under the name the image shares use. */
    public void setImage(ShareImage image) {
        this.thumb = image;
    }
}
