// Stand-in for the share SDK's text share (com.ralnevex.socialize.share.core.shareparam.ShareParamText).
package com.ralnevex.socialize.share.core.shareparam;

public class ShareParamText extends BaseShareParam {
    public ShareParamText(String title, String content) {
        super(title, content);
    }
}
