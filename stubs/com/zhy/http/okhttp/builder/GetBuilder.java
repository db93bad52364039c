// Stand-in for okhttputils' GetBuilder (not served on Maven Central): collects a GET request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fluent setters collect the URL, tag, id and headers (a repeated header key keeps its last value)
 * for build().
 */
public class GetBuilder {
    private String mUrl;
    private Object mTag;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private int mId;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public GetBuilder id(int id) {
        mId = id;
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mUrl, mTag, mHeaders, mId);
    }
}
