/*
 * Turns Retrofit callbacks into three outcomes for subclasses: onResult with the body, onEmpty for
 * HTTP 204, and onError with a code and message. On HTTP 200, a BaseEntity body's own code is
 * checked first. Code 2 becomes an error with the body's description, 1004 returns with no
 * callback at all, and 90000 becomes an error and may call initSdk on the common AdController.
 * Every other status maps to a fixed error message.
 */
package app.net;

import app.ads.AdController;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.init.BrAppInitHelper;
import com.ralnevex.utils.app.AppUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Routes transport failures and HTTP or body codes to onResult, onEmpty or onError.
 */
public abstract class NetCallback<T> extends app.http.NetCallback<T> {
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Every branch below reports -1 and only the message differs; only a ConnectException gets
        // the connection message.
        int code = -1;
        String message = "网络不可用，请检查您的网络";
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (t instanceof SocketTimeoutException) {
            code = -1;
            message = "网络不可用，请检查您的网络";
        } else if (t instanceof ConnectException) {//服务器连接异常
            code = -1;
            message = "连接异常";
        } else if (t instanceof RuntimeException) {
            code = -1;
            message = "网络不可用，请检查您的网络";
        } else {
            code = -1;
            message = "网络不可用，请检查您的网络";
        }

        onError(code, message);

    }


    public abstract void onError(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Intrinsics.checkNotNullParameter(response, "response");

        // This is the raw HTTP status, so other 2xx codes such as 201 fall through to the generic
        // error branch.
        int code = response.raw().code();
        switch (code) {
            case 200:
                T body = response.body();
                // Bodies that aren't BaseEntity skip the body-code checks and go straight to
                // onResult.
                BaseEntity baseEntity = body instanceof BaseEntity ? (BaseEntity) body : null;
                Integer codeBase = baseEntity == null ? null : baseEntity.getCode();

                // The checks run in order and each one returns, so a body code reaches at most one
                // of these branches.
                if (codeBase != null && codeBase == 2) {
                    String description = ((BaseEntity) body).getDescription();
                    onError(code, description == null ? "连接异常" : description);
                    return;
                }
                if (codeBase != null && (codeBase == 1004)) {
                    return;
                }
                // If the client supports the running activity, the message is just "90000" and
                // initSdk is skipped. Otherwise the body's description is reported, and initSdk
                // runs after onError.
                if (codeBase != null && (codeBase == 90000)) {
                    BrAppInitHelper br = BrAppInitHelper.INSTANCE;

                    String runningActivity = AppUtils.getRunningActivity(br.getApplication());
                    AdController commonClient = br.getCommonClient();
                    if (commonClient != null && commonClient.isPlatformSupported(runningActivity)) {
                        onError(code, String.valueOf(90000));
                        return;

                    }

                    String description = ((BaseEntity) body).getDescription();
                    onError(code, description == null ? String.valueOf(90000) : description);
                    AdController c = br.getCommonClient();
                    if (c != null) {
                        c.initSdk(br.getApplication());
                    }
                    return;

                }
                // Reached for bodies that aren't BaseEntity, for a null body code, or for any
                // other body code; body itself may be null here.
                onResult(body);

                break;
            case 204:
                String message = "暂无数据";
                onEmpty(message);
                break;
            default:
                // The nested switch maps 400 and 500 to their own messages, and any other status
                // to the generic network message.
                switch (code) {
                    case 400:

                        message = "请求失败";
                        onError(code, message);
                        break;
                    case 500:

                        message = "服务器错误";
                        onError(code, message);
                        break;

                    default:
                        message = "网络不可用，请检查您的网络";
                        onError(code, message);
                        break;

                }
        }
    }

    @Override
    public void showError(String message) {
        // Apart from the null check this does nothing, so errors reach subclasses only through
        // onError.
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
