/*
 * Starts a WeChat login authorization. It builds the SDK API from the application and the common
 * client's channel value passed as the app id argument. If WeChat is not installed, it shows a
 * toast and stops; otherwise it sends an auth request asking for the user-info scope with a fixed
 * state value.
 */
package app.media;

import android.app.Application;

import com.ralnevex.common.R;
import com.ralnevex.common.base.init.BrAppInitHelper;
import com.ralnevex.widget.toast.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ads.AdController;
import kotlin.jvm.internal.Intrinsics;

public final class WeChatLoginHelper {
    public static final WeChatLoginHelper INSTANCE = new WeChatLoginHelper();
    public static void sendWeChatLogin(){
        Application app = BrAppInitHelper.INSTANCE.getApplication() ;
        AdController commonClient = BrAppInitHelper.INSTANCE.getCommonClient();
        // When there is no common client, null is passed in place of the channel.
        IWXAPI api = WXAPIFactory.createWXAPI(app, commonClient != null ? commonClient.getChannel() : null);
        Intrinsics.checkNotNullExpressionValue(api,"api");
        boolean isWXAppInstalled = api.isWXAppInstalled();
        if(!isWXAppInstalled){
            ToastUtil.showCustomToast(R.string.br_wx_app_not_install);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        api.sendReq(req);
    }
}
