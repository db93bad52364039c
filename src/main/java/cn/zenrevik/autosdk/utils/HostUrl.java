/*
 * Holds four fixed endpoints, each split into scheme prefix, host, path and a cache key, and joins
 * them into a URL on request.
 */
package cn.zenrevik.autosdk.utils;

public enum HostUrl {
    HOST_URL_SUB_LIST("http://", "sublist.music.example", "/mobi.s?f=app&q=", "safe_host_url_sub_list"), HOST_URL_N(
            "http://", "mobi.music.example", "/mobi.s?f=app&q=", "safe_host_url_n"), HOST_URL_SEARCH("http://",
            "search.music.example", "/r.s?client=kt", "safe_host_url_search"), SONGLIST_TAG_URL("http://", "tags.music.example",
            "/mobicase/", "songlist_tag");

    HostUrl(String prefix, String host, String path, String cacheKey) {
        this.prefix = prefix;
        this.host = host;
        this.path = path;
        this.cacheKey = (cacheKey);
    }

    private String host;
    private String path;
    private String prefix;
    private String cacheKey;

    public final String buildUrl() {
        String headPath = host;
        headPath = prefix + headPath;
        final StringBuilder sb = new StringBuilder(headPath);
        sb.append(path);
        return sb.toString();
    }
}
