/*
 * A read-only holder for a WeChat user profile. With no setters, its fields get values only
 * through direct field writes, as a reflection-based JSON parser does.
 */
package com.ralnevex.common.wxapi.entity;

/** The WeChat user profile (fields as WeChat's userinfo reply names them). */
public class WXUserEntity {
    private String openid;
    private String nickname;
    private int sex;
    private String country;
    private String city;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
