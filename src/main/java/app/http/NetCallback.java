package app.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Routes Retrofit outcomes to onResult, onEmpty or showError; subclasses decide how messages are
 * shown.
 */
public abstract class NetCallback<T> implements Callback<T> {

    /**
     * Only ConnectException gets its own message; timeouts, runtime errors and everything else
     * share one text.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        //链接超时错误
        if (t instanceof SocketTimeoutException) {
            showError("网络不可用，请检查您的网络");
        } else if (t instanceof ConnectException) {
            //连接错误
            showError("连接异常");
        } else if (t instanceof RuntimeException) {
            showError("网络不可用，请检查您的网络");
        } else {
            showError("网络不可用，请检查您的网络");
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only exactly 200 reaches onResult; 204 goes to onEmpty, and any other code, 201 or 304
        // included, becomes an error.
        int code = response.raw().code();

        switch (code) {
            case 200:
                onResult(response.body());
                break;
            case 204:
                onEmpty("暂无数据");
                break;
            case 400:
                showError("请求失败");
                break;
            case 500:
                showError("服务器错误");
                break;
            default:
                showError("网络不可用，请检查您的网络");
                break;
        }
    }

    public abstract void onResult(T body);

    public abstract void showError(String msg);

    /**
     * No-op by default, so a 204 is dropped silently unless a subclass overrides this.
     */
    public void onEmpty(String msg){

    }

}
