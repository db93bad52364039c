// Stand-in for the share SDK's parameters (com.ralnevex.socialize.share.core.shareparam.BaseShareParam):
// the title, text and link of what is shared.
package com.ralnevex.socialize.share.core.shareparam;

public abstract class BaseShareParam {
    private String title;
    private String content;
    private String targetUrl;

    public BaseShareParam() {
    }

    public BaseShareParam(String title, String content) {
        this(title, content, null);
    }

    public BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
