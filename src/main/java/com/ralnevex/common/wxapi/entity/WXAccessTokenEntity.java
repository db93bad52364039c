package com.ralnevex.common.wxapi.entity;

/** The reply of WeChat's OAuth access-token exchange (fields as that reply names them). */
public class WXAccessTokenEntity {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
