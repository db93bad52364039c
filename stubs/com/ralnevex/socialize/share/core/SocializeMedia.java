// Stand-in for the share SDK's targets (com.ralnevex.socialize.share.core.SocializeMedia).
package com.ralnevex.socialize.share.core;

public enum SocializeMedia {
    WEIXIN, WEIXIN_MONMENT, WECHAT, WECHAT_FRIEND, QQ
}
