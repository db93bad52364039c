/*
 * Starts and cancels downloads for the view. Starting hands the URL to DownloadService with the
 * presenter's context. Cancelling asks OkHttpUtils to cancel requests tagged with that same URL
 * string.
 */
package app.course.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.aicards.course.service.DownloadService;
import com.zhy.http.okhttp.OkHttpUtils;

import app.course.view.DownloadView;
import com.orhanobut.logger.Logger;

public class DownloadPresenter extends BasePresenter<BaseEntity,DownloadView> {
    public DownloadPresenter(DownloadView commonUserView) {
        super(commonUserView);
    }

    @Override
    public void start() {

    }

    @Override
    public void onRequestFail(int status, String msg) {

    }

    @Override
    public void onRequestSuccess(BaseEntity baseEntity) {

    }

    public void cancelDownload(String url){
        Logger.e("取消了下载=================");
        try{
            // Any exception from cancelling is printed and ignored, so calling this for an unknown
            // URL does not throw.
            OkHttpUtils.getInstance().cancelTag(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload(String url){
        DownloadService.startDownload(getContext(),url);
    }

}
