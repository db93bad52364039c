/*
 * Loads, caches and submits the user's health archive for a MessageView. start() shows the archive
 * cached under the "healthdata" preference key when offline, and calls loadHealthData() when
 * online; a successful fetch rewrites that cache. uploadAndCommit() optionally uploads a head
 * image to OSS and then calls submitHealthData(). submitHealthData() posts the update, copies the
 * changed fields into the stored User, patches the cached archive and posts UserUpdateEvent and
 * HealthDataUpdateEvent. startCrop() launches a square crop of a picked image, and every view
 * callback first checks that getView() is not null.
 */
package health.data.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.file.FilePathResolver;
import com.ralnevex.utils.file.FileProvider7;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import app.assistant.bridge.ConfigCache;
import app.health.view2.MessageView;
import app.media.OssUploader;
import app.media.StoragePaths;
import app.model.HealthArchive;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.stats.upload.StatsUploader;
import health.event.HealthDataUpdateEvent;
import health.event.UserUpdateEvent;

public class HealthDataPresenter extends BasePresenter<Object, MessageView> {

    /**
     * Shared by start() and submitHealthData() to read and write the cached archive JSON;
     * loadHealthData() serializes with its own Gson instead.
     */
    public Gson gson = new Gson();

    public HealthDataPresenter(MessageView mView) {
        super(mView);
    }

    @Override
    public void start() {
        try {
            // Offline: only the cached JSON is used and no request is made; when it parses to no
            // archive, the error state is shown.
            if (!NetWorkUtils.isAvailable(getContext())) {
                HealthArchive healthArchive = gson.fromJson(SPUtils.getString("healthdata", ""), new TypeToken<HealthArchive>() {
                }.getType());
                if (getView() != null) {
                    if (healthArchive != null) {
                        getView().showDetail(healthArchive);
                    } else {
                        getView().showError(true, null);
                    }
                }
            } else {
                if (getView() != null) {
                    // The loading state is replaced later by showDetail/showContent or showError
                    // from loadHealthData's callbacks.
                    getView().showLoading(true, null);
                }
                loadHealthData();
                // The config sync starts right after the archive request and does not wait for its
                // result.
                if (ListUtils.isEmpty(ConfigCache.getHealthTags())) {
                    //健康标签为空时，同步一下配置数据
                    SyncConfigService.startQueryBasic(getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in either branch, including malformed cached JSON, ends in the error
            // state.
            if (getView() != null) {
                getView().showError(true, null);
            }
        }
    }

    /**
     * Fetches the archive; only a successful response with a non-empty archiveId counts, and every
     * other outcome shows the error state.
     */
    public final void loadHealthData() {
        ApiRequests.queryArchive(new ResultCallback<BaseEntity<HealthArchive>>() {
            @Override
            public void onSuccess(BaseEntity<HealthArchive> result) {
                try {
                    if (result.isSuccess()) {
                        HealthArchive remote = result.getResult();
                        // A result with an empty archiveId is treated like a failure and is not
                        // cached, so the old cache survives.
                        if (remote != null && !TextUtils.isEmpty(remote.getArchiveId())) {
                            if (getView() != null) {
                                getView().showDetail(remote);
                                getView().showContent();
                            }
                            // The cache is written only after a valid fetch; start() reads it back
                            // when the device is offline.
                            SPUtils.putString("healthdata", new Gson().toJson(remote));
                        } else {
                            if (getView() != null) {
                                getView().showError(true, null);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().showError(true, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getView() != null) {
                        getView().showError(true, null);
                    }
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // The server message is toasted only for code 200; for other codes the error state
                // is shown silently.
                if (code == 200) {
                    ToastUtil.showCustomToast(errorMsg);
                }
                if (getView() != null) {
                    getView().showError(true, null);
                }
            }
        });
    }

    /**
     * 先上传头像，再提交
     */
    public void uploadAndCommit(final String name, final String sex, final String birth, String head, final health.archive.HealthArchive healthInfo, final ArrayList<HealthTagEntity> tags) {
        // The progress dialog opened here is closed by submitHealthData's callbacks or by the
        // upload failure branch. submitHealthData is then called with isShowDialog false, so no
        // second dialog opens.
        if (getView() != null) {
            getView().showProgress(getContext().getResources().getString(R.string.healthdata_commit_hint), 0, 0, true, true);
        }
        if (!TextUtils.isEmpty(head)) {
            // The object key keeps the file name and its leading slash; for example member 42 and
            // head "/sdcard/p/a.jpg" give "aime/head/member/42/a.jpg".
            final String ossPath = "aime/head/member/" + UserManager.INSTANCE.getUser().getMembId() + head.substring(head.lastIndexOf("/"));
            // The arguments are the bucket (taken from the main client), the object key and the
            // local file path to upload.
            PutObjectRequest request = new PutObjectRequest(MainApplication.Companion.getMainClient().getNonce(), ossPath, head);
            OssUploader.instance.upload(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The OSS object key is submitted, not the local path.
                    submitHealthData(name, sex, birth, ossPath, healthInfo, tags, false);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (getView() != null) {
                        getView().dismissProgressDialog();
                    }
                    ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint);
                }
            });
        } else {
            // Without a new image the update is sent with a null head path.
            submitHealthData(name, sex, birth, null, healthInfo, tags, false);
        }
    }

    /**
     * 裁剪图标
     */
    public void startCrop(Activity activity, Uri uri, int code, String imgName) {
        // Builds the system crop intent; the result is written to a file, not returned, and
        // reaches the activity under the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 7.0 the content Uri is passed with a temporary read grant. On 4.4 to 6.x
        // the Uri is resolved to a file path and passed as a file Uri. Older versions use the Uri
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果大于等于7.0
            intent.setDataAndType(uri, "image/*");
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            FileProvider7.grantIntent(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = FilePathResolver.getPath(activity, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        // aspectX,aspectY是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The cropped 300×300 image goes to imgName under the app root path, and the caller reads
        // it from there.
        intent.putExtra("output", Uri.fromFile(new File(StoragePaths.instance.getAppRootPath(),imgName)));
        activity.startActivityForResult(intent, code);
    }

    public void submitHealthData(final String name, final String gender, final String birth, String ossHeadPath, final health.archive.HealthArchive healthInfo, final ArrayList<HealthTagEntity> healthTags, boolean isShowDialog) {
        // Only direct callers need this flag; uploadAndCommit passes false because it already
        // shows a dialog.
        if (isShowDialog && getView() != null) {
            getView().showProgress("", 0, 0, true, true);
        }

        // The stat is reported once per submission, before the outcome is known.
        StatsUploader.report(100033);
        ApiRequests.updateArchive(name, gender, birth, ossHeadPath, healthInfo, healthTags, "", "", new ResultCallback<BaseEntity<HealthArchive>>() {
            @Override
            public void onSuccess(BaseEntity result) {
                // The dialog is dismissed first on every server response, before parsing, so it
                // closes even if processing below throws.
                if (getView() != null) {
                    getView().dismissProgressDialog();
                }
                try {
                    if (result.isSuccess()) {
                        HealthArchive remote = (HealthArchive) result.getResult();
                        if (remote != null) {
                            User user = UserManager.INSTANCE.getUser();
                            // Only non-empty values overwrite the stored User; empty strings keep
                            // its current name, sex and birthday.
                            if (!TextUtils.isEmpty(name)) {
                                user.setName(name);
                            }
                            if (!TextUtils.isEmpty(gender)) {
                                user.setSex(gender);
                            }
                            if (!TextUtils.isEmpty(birth)) {
                                user.setBirthday(birth);
                            }
                            // The head comes from the server response, not from ossHeadPath, and
                            // showMessage receives it.
                            if (!TextUtils.isEmpty(remote.getUserInfo().getHead())) {
                                user.setHead(remote.getUserInfo().getHead());
                                if (getView() != null) {
                                    getView().showMessage(user.getHead());
                                }
                            }
                            user.setStatus(remote.getStatus());
                            // The User is saved before UserUpdateEvent is posted, and the event
                            // carries the name and head read back from the updated User.
                            UserManager.INSTANCE.saveUser();
                            //发送消息通知用户信息已更新
                            EventBusUtils.postAsync(new UserUpdateEvent(user.getName(), user.getHead()));
                            //更新本地缓存的健康档案信息
                            HealthArchive healthArchiveCache = gson.fromJson(SPUtils.getString("healthdata", ""), new TypeToken<HealthArchive>() {
                            }.getType());
                            // The cache is patched in place only if one already exists. healthInfo
                            // is stored as a JSON string, and tags are replaced only when
                            // non-null.
                            if (healthArchiveCache != null) {
                                if (healthInfo != null) {
                                    healthArchiveCache.setHealthInfo(gson.toJson(healthInfo));
                                }
                                if (healthTags != null) {
                                    healthArchiveCache.setHealthTags(healthTags);
                                }
                                SPUtils.putString("healthdata", gson.toJson(healthArchiveCache));
                            }
                            //通知健康数据已更新
                            EventBusUtils.postAsync(new HealthDataUpdateEvent());
                        }
                    } else {
                        // On a business failure a toast appears only if the response has a
                        // description; otherwise nothing is shown.
                        if (!TextUtils.isEmpty(result.getDescription())) {
                            ToastUtil.showCustomToast(result.getDescription());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the result shows the commit-error toast; the
                    // dialog is already closed.
                    e.printStackTrace();
                    ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                }
                ToastUtil.showCustomToast(errorMsg);
            }
        });
    }

    /**
     * Left empty because results arrive through the ResultCallback instances above.
     */
    @Override
    public void onRequestFail(int actionType, String msg) {

    }

    @Override
    public void onRequestSuccess(Object entity) {

    }
}
