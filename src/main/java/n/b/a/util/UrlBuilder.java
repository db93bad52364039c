/*
 * Builds search request URLs. Three of the builders start from HostUrl.HOST_URL_SEARCH and append
 * URL-encoded terms, a page number, rn=30, the DeviceInfo device id and product version, and a
 * fixed set of flags. buildNewSearchUrl instead forms a plain query behind a cached common
 * parameter prefix. It passes that query's bytes through ByteCipher.encrypt and Base64.encode and
 * appends the result to baseUrl. DeviceInfo values are read directly, and KwApi.createInstance
 * calls DeviceInfo.init before any KwApi exists.
 */
package n.b.a.util;

import android.text.TextUtils;

import cn.zenrevik.autosdk.api.SearchMode;
import cn.zenrevik.autosdk.utils.HostUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlBuilder {
	
	/**
	 * Prefix for buildNewSearchUrl; the encoded payload is appended right after q=.
	 */
	public  static 	String baseUrl = "http://mobi.zenrevik.cn/mobi.s?f=kuwo&q=";

    /**
     * Cached common parameter string, null until buildCommonParams first runs; setting it back to
     * null makes the next call rebuild it from DeviceInfo.
     */
    public static String cookie;
    static{
    	// Runs once when the class is loaded; the returned URLs are discarded.
    	HostUrl.SONGLIST_TAG_URL.buildUrl();
    	HostUrl.HOST_URL_SUB_LIST.buildUrl();
        HostUrl.HOST_URL_N.buildUrl();   	
    }
	/**
	 * For example, keyword "a b" on page 2 becomes all=a+b&pn=2 after the search host URL. The
	 * outer catch covers any exception from encoding or appending, and the method then returns
	 * whatever was built so far.
	 */
	public static String buildAllSearchUrl(String mKeyword, int mPage) {
		StringBuilder sbuilder = new StringBuilder(HostUrl.HOST_URL_SEARCH.buildUrl());
        try {
            try {
                mKeyword = URLEncoder.encode(mKeyword,"utf-8");
            } catch (UnsupportedEncodingException e) {
                //be happy to ignore it
            }
            sbuilder.append("&all=");
            sbuilder.append(mKeyword);
            sbuilder.append("&pn=");
            sbuilder.append(mPage);
            sbuilder.append("&rn=30&uid=");
            sbuilder.append(DeviceInfo.deviceId);
            sbuilder.append("&ver=");
            sbuilder.append(DeviceInfo.productVersion);
            sbuilder.append("&ft=music&plat=carsdk&cluster=0&strategy=2012&itemset=newkm&ver=mbox&show_copyright_off=1&encoding=utf8&rformat=json&mobi=1");
            sbuilder.append("&vipver=9.4.7.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbuilder.toString();
	}

	/**
	 * Any non-null smode adds mode=all, whatever its value. An empty or null keyword gives an
	 * empty word parameter, and a negative page leaves pn out. With smode null, keyword "x" and
	 * page 0, the plain query is type=new_search&word=x&pn=0&rn=30, placed after the common prefix
	 * before encryption.
	 */
	public static String buildNewSearchUrl(String mKeyWord, SearchMode smode, int mPage) {
		StringBuilder builder = new StringBuilder();
		builder.append("type=new_search");
		if(smode != null)
		{
			builder.append("&mode=" + "all");
		}
		if (TextUtils.isEmpty(mKeyWord)) {
			builder.append("&word=");
		} else {
			try {
				builder.append("&word=" + URLEncoder.encode(mKeyWord, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (mPage >= 0) {
			builder.append("&pn=" + mPage);
		}
		builder.append("&rn=30");
		// The common prefix ends with an ampersand, so the query joins it directly, and the
		// combined string is encrypted as one byte array.
		byte[] src = (buildCommonParams().append(builder.toString()))
        .toString().getBytes();
		byte[] res = ByteCipher.encrypt(src, src.length, ByteCipher.KEY);
		String url = new String(Base64.encode(res, res.length));
		return baseUrl + url;
	}

    /**
     * Only non-empty terms are added, always in the order songname, artist, album, whatever the
     * parameter order. With all three empty, only the paging and device parameters follow the host
     * URL.
     */
    public static String buildAdvancedSearchUrl(String artist, String songName, String album , int pn) {
		StringBuilder sbuilder = new StringBuilder(HostUrl.HOST_URL_SEARCH.buildUrl());
        try {
        	StringBuilder sb = new StringBuilder();
        	if(!TextUtils.isEmpty(songName)){
        		sb.append("&songname=");
                try {
                	songName = URLEncoder.encode(songName,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    //be happy to ignore it
                }
                sb.append(songName);
        	}
        	if(!TextUtils.isEmpty(artist)){
        		sb.append("&artist=");
                try {
                	artist = URLEncoder.encode(artist,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    //be happy to ignore it
                }
                sb.append(artist);
        	}
        	if(!TextUtils.isEmpty(album)){
        		sb.append("&album=");
                try {
                	album = URLEncoder.encode(album,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    //be happy to ignore it
                }
                sb.append(album);
        	}
        	sbuilder.append(sb);
        	sbuilder.append("&pn=");
            sbuilder.append(pn);
            sbuilder.append("&rn=30&uid=");
            sbuilder.append(DeviceInfo.deviceId);
            sbuilder.append("&ver=");
            sbuilder.append(DeviceInfo.productVersion);
            sbuilder.append("&ft=music&plat=carsdk&cluster=0&strategy=2012&itemset=newkm&ver=mbox&show_copyright_off=1&encoding=utf8&rformat=json&mobi=1");
            sbuilder.append("&vipver=9.4.7.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbuilder.toString();
	}

	/**
	 * Builds the prefix once from DeviceInfo and caches it in cookie; synchronized, so a
	 * concurrent caller waits and then finds the cached value. Each call returns a new
	 * StringBuilder, so callers can append without touching the cached string.
	 */
	public static synchronized StringBuilder buildCommonParams() {
        StringBuilder sbuilder = new StringBuilder();
        if (cookie == null) {
            sbuilder.append("user=");
            sbuilder.append(DeviceInfo.deviceId);
            sbuilder.append("&prod=");
            sbuilder.append(DeviceInfo.productVersion);
            sbuilder.append("&corp=kuwo");
            sbuilder.append("&vipver=9.4.7.0");
            sbuilder.append("&source=");
            sbuilder.append(DeviceInfo.source);
            sbuilder.append("&");
            cookie = sbuilder.toString();
        } else {
            sbuilder.append(cookie);
        }
        return sbuilder;
    }

	public static String buildLyricSearchUrl(String mLrc, int mPn){
		StringBuilder sbuilder = new StringBuilder(HostUrl.HOST_URL_SEARCH.buildUrl()); //搜索接口
        try {
            // Unlike buildAllSearchUrl, encoding happens outside the guarded block here, so only
            // the appends below are covered by the catch.
            mLrc = URLEncoder.encode(mLrc,"utf-8");
        } catch (UnsupportedEncodingException e) {
            //be happy to ignore it
        }
        try {
            sbuilder.append("&lrccontent=");
            sbuilder.append(mLrc);
            sbuilder.append("&pn=");
            sbuilder.append(mPn);
            sbuilder.append("&rn=30&uid=");
            sbuilder.append(DeviceInfo.deviceId);
            sbuilder.append("&ver=");
            sbuilder.append(DeviceInfo.productVersion);
            sbuilder.append("&ft=music&plat=carsdk&cluster=0&strategy=2012&itemset=newkm&ver=mbox&show_copyright_off=1&encoding=utf8&rformat=json&mobi=1");
            sbuilder.append("&vipver=9.4.7.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbuilder.toString();
	}
}
