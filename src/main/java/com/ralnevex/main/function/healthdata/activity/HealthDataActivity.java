/*
 * Shows and edits the current user's health profile: name, sex, birthday, avatar, lifestyle
 * answers and health tags. initData asks the presenter to load it, and the result arrives in
 * showDetail, which parses the archive JSON into healthData and fills the lifestyle rows and the
 * tag grid; after syncing the cached User it fills the basic info. Edits come from full-screen
 * popups or from child screens started for a result, and each real change goes back through the
 * presenter's submitHealthData or uploadAndCommit. Both popups share one popupWindow field, and an
 * avatar change runs camera or gallery, then crop, then upload, joined by request codes 300 to
 * 302.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.settings.activity.BirthdayActivity;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.device.ScreenUtil;
import com.ralnevex.utils.file.FileProvider7;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import app.userinfo.select.HealthTagAdapter;
import health.archive.HealthArchive;
import health.event.UserUpdateEvent;
import health.data.presenter.HealthDataPresenter;
import app.health.view2.MessageView;
import app.permission.PermissionAction;
import app.permission.PermissionManager;
import app.permission.request.PermissionRequest;
import app.media.StoragePaths;

/**
 * 我的档案
 *
 */
public class HealthDataActivity extends BaseActivity<HealthDataPresenter> implements MessageView {

    @BindView(R.id.ll_back_left)
    public LinearLayout llBackLeft;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.ll_healthdata_notags)
    public LinearLayout llHealthdataNotags;
    @BindView(R.id.bt_healthdata_edittags)
    public TextView btHealthdataEdittags;
    @BindView(R.id.bt_titlebar_edit)
    public Button btSubmit;

    /**
     * Backing list for tagAdapter, which initView builds from this instance. updateTags and the
     * 304 result refill it in place with clear and addAll, then call notifyDataSetChanged.
     */
    public ArrayList<HealthTagEntity> tagList = new ArrayList<>();
    public HealthTagAdapter tagAdapter;
    @BindView(R.id.rv_healthdata_tags)
    public RecyclerView rvHealthdataTags;
    @BindView(R.id.sv_healthdata_main)
    public NestedScrollView svHealthdataMain;

    @BindView(R.id.rl_healthdata_sex)
    public RelativeLayout rlHealthdataSex;
    @BindView(R.id.rl_healthdata_smoking)
    public RelativeLayout rlHealthdataSmoking;
    @BindView(R.id.rl_healthdata_birthday)
    public RelativeLayout rlHealthdataBirthday;
    @BindView(R.id.rl_healthdata_drinking)
    public RelativeLayout rlHealthdataDrinking;
    @BindView(R.id.rl_healthdata_sleep)
    public RelativeLayout rlHealthdataSleep;
    @BindView(R.id.rl_healthdata_diet)
    public RelativeLayout rlHealthdataDiet;

    @BindView(R.id.tv_healthdata_name)
    public TextView tvHealthdataName;
    @BindView(R.id.tv_healthdata_sex)
    public TextView tvHealthdataSex;
    @BindView(R.id.tv_healthdata_smoking)
    public TextView tvHealthdataSmoking;
    @BindView(R.id.tv_healthdata_birthday)
    public TextView tvHealthdataBirthday;
    @BindView(R.id.tv_healthdata_drinking)
    public TextView tvHealthdataDrinking;
    @BindView(R.id.tv_healthdata_sleep)
    public TextView tvHealthdataSleep;
    @BindView(R.id.tv_healthdata_diet)
    public TextView tvHealthdataDiet;
    @BindView(R.id.tv_healthdata_dietext)
    public TextView tvHealthdataDietExt;

    @BindView(R.id.iv_healthdata_head)
    public ImageView ivHealthdataHead;
    @BindView(R.id.iv_healthdata_head_bg)
    public ImageView ivHealthdataHead_bg;
    @BindView(R.id.tv_modify_head)
    public TextView mTvModifyHead;

    /**
     * sex is "M" or "F" once known. name, sex and birthday are passed to every submit call.
     * birthday is kept as three '-'-separated parts (year, month, day). headUrl is set by
     * showMessage, or by updateUserInfo when the head address ends in a png or jpg extension.
     */
    public String sex;
    public String name;
    public String birthday;
    public String headUrl;

    /**
     * The one popup shared by showOptionPopup and showDietPopup. Each builder dismisses and nulls
     * any open popup before making its own, and onDestroy dismisses it as well.
     */
    public PopupWindow popupWindow;
    //单选弹窗中选中的选项 1 2 3
    public int popupType = 0;

    // 吸烟 1是 2否
    public int smoking;
    // 饮酒 1是 2否
    public int drinking;
    //睡眠 1规律 2不规律 3失眠
    public int sleep;
    //饮食 1规律 2不规律
    public int mealRegularity;
    /**
     * Holds the digits "1" to "4", one for each chosen diet option, in any order. Every reader
     * tests membership with contains, so order does not matter: "31" means options 1 and 3. Null
     * or empty means no option.
     */
    public String dietTags;//饮食选项 1~4，多选

    //弹窗
    public int tempMealRegularity=0;
    /**
     * Working copy for the diet popup. Its toggles change only tempMealRegularity and
     * tempDietTags; the save button copies them into mealRegularity and dietTags, then resets them
     * to 0 and "". If the popup closes any other way, the next showDietPopup reseeds them from the
     * saved values.
     */
    public String tempDietTags="";

    /**
     * Name, under the app root path, of the file the camera writes into; set in openCamera.
     * headFileName names the crop output; it is set just before startCrop. Both are written in
     * onSaveInstanceState and read back in onRestoreInstanceState, so the 300 and 302 results can
     * still find their files if the activity is recreated while another screen is in front.
     */
    public String cameraFileName;
    /**
     * Set from the camera file or the gallery pick. handleOptionSelected swaps in a default avatar
     * only while this is empty.
     */
    public String picturePath;
    public String headFileName;

    /**
     * The parsed archive. The lifestyle and diet handlers call its setters in place and submit the
     * whole object, so it must have come through showDetail before any of those handlers runs.
     */
    public HealthArchive healthData;

    /**
     * Stores the given string as headUrl and deletes the local crop output named by headFileName.
     * If sex is "M" or "F" and the string contains "http", it loads that address into the header
     * background image, with my_icon_def as placeholder and error image.
     */
    @Override
    public void showMessage(String data) {
        if (headFileName != null) {
            String path = StoragePaths.instance.getAppRootPath();
            File headImage = new File(path, headFileName);
            if (headImage.exists()) {
                headImage.delete();
            }
        }
        headUrl = data;
        // An empty or unrecognized sex skips the load, so the background image keeps whatever it
        // already showed.
        if (!TextUtils.isEmpty(sex) && "M".equals(sex)) {
            if (!TextUtils.isEmpty(data) && data.contains("http")) {
                int resId = R.mipmap.my_icon_def;
                ImageLoader.loadUrl(data, resId, resId, ivHealthdataHead_bg);
            }
        } else if (!TextUtils.isEmpty(sex) && "F".equals(sex)) {
            if (!TextUtils.isEmpty(data) && data.contains("http")) {
                int resId = R.mipmap.my_icon_def;
                ImageLoader.loadUrl(data, resId, resId, ivHealthdataHead_bg);
            }
        }

    }

    /**
     * Receives the loaded profile; null data does nothing. Everything runs inside one try, so an
     * exception in parsing or in the view updates is printed and stops the remaining steps,
     * leaving those rows as they were.
     */
    @Override
    public void showDetail(app.model.HealthArchive data) {
        if (data != null) {
            try {
                String archive = data.getArchive();
                Gson gson = new Gson();
                healthData = gson.fromJson(archive, new TypeToken<HealthArchive>() {
                }.getType());
                // Gson yields null for a null or empty archive string, so parsing "{}" guarantees
                // a non-null object with default field values. The selection handlers later call
                // setters on healthData without checking it.
                if (healthData == null) {
                    healthData = gson.fromJson("{}", HealthArchive.class);
                }
                applyHealthData(healthData);
                //标签
                ArrayList<HealthTagEntity> tags = data.getTags();
                // Tags come from the top-level data, not from the archive JSON. A null or empty
                // list switches the screen to the empty-tags layout.
                updateTags(tags);//标签
                //基本信息
                if (data.getUserInfo() != null) {
                    User user = UserManager.INSTANCE.getUser();
                    boolean isNameChange = false;
                    boolean isSexChange = false;
                    boolean isBirthdayChange = false;
                    boolean isHead = false;
                    if (!TextUtils.equals(user.getName(), data.getUserInfo().getName())) {
                        user.setName(data.getUserInfo().getName());
                        isNameChange = true;
                    }
                    if (!TextUtils.equals(user.getSex(), data.getUserInfo().getSex())) {
                        user.setSex(data.getUserInfo().getSex());
                        isSexChange = true;
                    }

                    if (!TextUtils.equals(user.getBirthday(), data.getUserInfo().getBirthday())) {
                        user.setBirthday(data.getUserInfo().getBirthday());
                        isBirthdayChange = true;
                    }
                    if (!TextUtils.equals(user.getHead(), data.getUserInfo().getHead())) {
                        user.setHead(data.getUserInfo().getHead());
                        isHead = true;
                    }

                    if (isNameChange || isSexChange || isBirthdayChange || isHead) {
                        UserManager.INSTANCE.saveUser();
                    }

                    if (isNameChange || isHead) {
                        EventBusUtils.postAsync(new UserUpdateEvent(user.getName(), user.getHead()));
                    }

                }
                // Runs even when getUserInfo is null, so the rows are filled from whatever the
                // cached User holds.
                updateUserInfo(UserManager.INSTANCE.getUser());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HealthDataPresenter createPresenter() {
        return new HealthDataPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthdata;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public void initView() {

        llBackLeft.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.my_document));
        // Three tags per row. Vertical scrolling of the grid is switched off, leaving scrolling to
        // the outer NestedScrollView, and TagSpacingDecoration puts an x30 gap above every row
        // after the first.
        NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(this, 3);
        layoutManager.setScrollEnabled(false);
        rvHealthdataTags.setLayoutManager(layoutManager);
        TagSpacingDecoration itemDecoration = new TagSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.x30));
        rvHealthdataTags.addItemDecoration(itemDecoration);
        tagAdapter = new HealthTagAdapter(tagList);
        rvHealthdataTags.setAdapter(tagAdapter);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only starts the load. The results arrive later through showDetail, so name, sex,
        // healthData and the rows are still empty when this returns.
        getPresenter().loadHealthData();
    }

    @OnClick({R.id.ll_back_left, R.id.tv_modify_head, R.id.rl_healthdata_name, R.id.rl_healthdata_sex, R.id.rl_healthdata_birthday, R.id.rl_healthdata_smoking, R.id.rl_healthdata_drinking, R.id.rl_healthdata_sleep, R.id.rl_healthdata_diet, R.id.bt_healthdata_edittags})
    public void onClick(View v) {
        // When ClickUtil.isClick returns false, the whole click is ignored.
        if (!ClickUtil.isClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.ll_back_left) {
            finish();

        } else if (i == R.id.tv_modify_head) {
            //拍照裁剪
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                // The camera permission is requested before the photo/album popup opens; a denial
                // only shows a toast. Action 5 gives the camera and album options, and flag 0
                // leaves popupType at 0.
                PermissionRequest permissionRequest = PermissionManager.with(MainApplication.getApplication()).request().permission(Manifest.permission.CAMERA);
                permissionRequest.onGranted(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showOptionPopup(5, 0);
                    }
                });
                permissionRequest.onDenied(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtil.showToast(getResources().getString(R.string.br_permission_request_is_rejected));
                    }
                });
                permissionRequest.start();
            }

        } else if (i == R.id.rl_healthdata_name) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                // Request code 305 routes the editor's result to the case in onActivityResult that
                // reads the "name" extra.
                Intent intent = HealthDataNameActivity.newIntent(this, name);
                startActivityForResult(intent, 305);
            }


        } else if (i == R.id.rl_healthdata_sex) {
            // Maps sex to the popup's option index, matching its order of men then women: "M"
            // becomes 1, "F" becomes 2, and anything else becomes 0, so no option is preset.
            int type = 0;
            if (!TextUtils.isEmpty(sex) && "M".equals(sex)) {
                type = 1;
            } else if (!TextUtils.isEmpty(sex) && "F".equals(sex)) {
                type = 2;
            }
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                showOptionPopup(1, type);
            }


        } else if (i == R.id.rl_healthdata_birthday) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                showBirthdayPicker();
            }

        } else if (i == R.id.rl_healthdata_smoking) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                // smoking, drinking and sleep already hold 1-based option indexes in popup order,
                // so they are passed straight through as the starting popupType.
                showOptionPopup(2, smoking);
            }


        } else if (i == R.id.rl_healthdata_drinking) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                showOptionPopup(3, drinking);
            }


        } else if (i == R.id.rl_healthdata_sleep) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                showOptionPopup(4, sleep);
            }
        } else if (i == R.id.rl_healthdata_diet) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                // Passes the saved diet values. Inside showDietPopup these parameters shadow the
                // fields of the same names and serve as the baseline for change detection.
                showDietPopup(mealRegularity, dietTags);
            }

        } else if (i == R.id.bt_healthdata_edittags) {
            if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
            } else {
                // The tag editor gets the current tags and returns its selection under code 304 as
                // the parcelable list extra "list".
                Intent intent = HealthDataTagsActivity.newIntent(this, tagList);
                startActivityForResult(intent, 304);
            }


        }
    }

    @Override
    public View getContentView() {
        return svHealthdataMain;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window is not left attached to an activity that is being
        // destroyed.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    //单项选择弹窗：1 性别 2 吸烟 3 饮酒 4 睡眠 5 拍照/相册
    public void showOptionPopup(int action, int flag) {

        // Builds a full-screen single-choice popup. action picks the labels: 1 sex, 2 smoking, 3
        // drinking, 4 sleep with a third option, and anything else photo/album. flag seeds
        // popupType. Tapping row n sets popupType to n and calls handleOptionSelected(action),
        // except with action 5, where the first two rows start the camera or the gallery. The old
        // popup is dismissed and nulled first, so the null check below is always true.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (popupWindow == null) {
            // Shared state: handleOptionSelected reads popupType to know which row was chosen, and
            // resets it to 0 at its end.
            popupType = flag;

            String value_1, value_2, value_3;
            value_1 = "";
            value_2 = "";
            value_3 = "";

            // The else covers action 5 and any other value, giving the take-photo and
            // pick-from-album labels.
            if (action == 1) {
                value_1 = getResources().getString(R.string.myphone_sex_men);
                value_2 = getResources().getString(R.string.myphone_sex_woman);

            } else if (action == 2) {
                value_1 = getResources().getString(R.string.yes);
                value_2 = getResources().getString(R.string.no);
            } else if (action == 3) {
                value_1 = getResources().getString(R.string.yes);
                value_2 = getResources().getString(R.string.no);
            } else if (action == 4) {
                value_1 = getResources().getString(R.string.regular);
                value_2 = getResources().getString(R.string.irregular);
                value_3 = getResources().getString(R.string.insomnia);
            } else {
                value_1 = getResources().getString(R.string.baserecord_picture);
                value_2 = getResources().getString(R.string.baserecord_image);
            }


            View mView = LayoutInflater.from(this).inflate(R.layout.pop_healthdata, null, false);

            RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_healthdata);
            RelativeLayout rl_pop_healthdata_1 = (RelativeLayout) mView.findViewById(R.id.ll_pop_healthdata_1);
            TextView tv_pop_healthdata_1 = (TextView) mView.findViewById(R.id.tv_pop_healthdata_1);
            ImageView iv_pop_healthdata_1 = (ImageView) mView.findViewById(R.id.iv_pop_healthdata_1);

            RelativeLayout rl_pop_healthdata_2 = (RelativeLayout) mView.findViewById(R.id.ll_pop_healthdata_2);
            TextView tv_pop_healthdata_2 = (TextView) mView.findViewById(R.id.tv_pop_healthdata_2);
            ImageView iv_pop_healthdata_2 = (ImageView) mView.findViewById(R.id.iv_pop_healthdata_2);

            RelativeLayout rl_pop_healthdata_3 = (RelativeLayout) mView.findViewById(R.id.ll_pop_healthdata_3);
            TextView tv_pop_healthdata_3 = (TextView) mView.findViewById(R.id.tv_pop_healthdata_3);
            ImageView iv_pop_healthdata_3 = (ImageView) mView.findViewById(R.id.iv_pop_healthdata_3);

            View view_2 = mView.findViewById(R.id.view_pop_healthdata_2);

            TextView tv_pop_healthdata_save = (TextView) mView.findViewById(R.id.tv_pop_healthdata_save);

            // The third label stays empty for every action except 4, and its row is hidden below
            // in those cases.
            tv_pop_healthdata_1.setText(value_1);
            tv_pop_healthdata_2.setText(value_2);
            tv_pop_healthdata_3.setText(value_3);

            iv_pop_healthdata_1.setVisibility(View.GONE);
            iv_pop_healthdata_2.setVisibility(View.GONE);
            iv_pop_healthdata_3.setVisibility(View.GONE);

            rl_pop_healthdata_1.setVisibility(View.VISIBLE);
            rl_pop_healthdata_2.setVisibility(View.VISIBLE);
            rl_pop_healthdata_3.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);

            // Only sleep keeps the third row and its divider view_2. In every branch the bottom
            // button is labelled cancel, and it simply dismisses the popup.
            if (action == 4) {
                rl_pop_healthdata_3.setVisibility(View.VISIBLE);
                view_2.setVisibility(View.VISIBLE);
                tv_pop_healthdata_save.setText(getResources().getString(R.string.br_cancel));
            } else if (action == 5) {
                rl_pop_healthdata_3.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                iv_pop_healthdata_1.setVisibility(View.GONE);
                iv_pop_healthdata_2.setVisibility(View.GONE);
                tv_pop_healthdata_save.setText(getResources().getString(R.string.br_cancel));
            } else {
                rl_pop_healthdata_3.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                tv_pop_healthdata_save.setText(getResources().getString(R.string.br_cancel));
            }

            if (popupType == 1 || popupType == 2 || popupType == 3) {
                iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
            }

            // A do-nothing click handler on the root, so taps outside the option rows are consumed
            // without effect.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Row one: action 5 opens the camera; any other action records option 1 and applies
            // it. Both paths dismiss the popup and null the field, so the next builder starts
            // fresh.
            rl_pop_healthdata_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action == 5) {
                        /**
                         * 拍摄一张照片
                         */
                        openCamera();
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        // popupType must be set before handleOptionSelected runs, because that
                        // method decides the new value from it.
                        popupType = 1;
                        iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                        iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                        iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
                        handleOptionSelected(action);
                        popupWindow.dismiss();
                        popupWindow = null;

                    }

                }
            });

            rl_pop_healthdata_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row two: action 5 opens the gallery; any other action records option 2 and
                    // applies it.
                    if (action == 5) {
                        /**
                         * 从相册选取
                         */
                        pickImageFromGallery();
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        popupType = 2;
                        iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                        iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                        iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
                        handleOptionSelected(action);
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                }
            });

            // Row three is visible only for sleep, so in practice it always applies the third
            // sleep option.
            rl_pop_healthdata_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupType = 3;
                    iv_pop_healthdata_1.setVisibility(View.INVISIBLE);
                    iv_pop_healthdata_2.setVisibility(View.INVISIBLE);
                    iv_pop_healthdata_3.setVisibility(View.INVISIBLE);
                    handleOptionSelected(action);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });

            tv_pop_healthdata_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });


            // The popup height is the real screen height minus the navigation bar, when there is
            // one. For example, a 2340 px screen with a 126 px bar gives 2214 px, so the popup
            // reaches down to the bar.
            int navigationBarHeight = 0;
            if (ScreenUtil.hasNavigationBar(HealthDataActivity.this)) {
                navigationBarHeight = ScreenUtil.getNavigationBarHeight(HealthDataActivity.this);
            }
            popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getRealScreenHeight(HealthDataActivity.this) - navigationBarHeight, true);
            popupWindow.setTouchable(true);

            // Clipping is turned off on SDK levels above 21, so the window is not clipped to the
            // screen area when shown at the top of the decor view.
            if (Build.VERSION.SDK_INT > 21) {
                popupWindow.setClippingEnabled(false);
            }

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // A background drawable is set so that the focusable popup reacts to back presses and
            // outside touches on platform versions that need one for this.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery, crop, birthday, tags or name
        // screen changes nothing. Codes: 300 camera, 301 gallery, 302 crop, 303 birthday, 304
        // tags, 305 name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300://拍照
                    // The camera writes straight to cameraFileName, so the file is read from there
                    // rather than from the returned intent. length() is 0 both for a missing file
                    // and for an empty one, and either case shows the photo hint instead of
                    // cropping.
                    String path = StoragePaths.instance.getAppRootPath();
                    File tempFile = new File(path, cameraFileName);
                    if (tempFile.length() > 0) {
                        picturePath = tempFile.getAbsolutePath();
                        // The currentTimeMillis prefix gives each crop output a distinct name.
                        // startCrop gets a FileProvider7 URI for the camera file, and its result
                        // returns under 302.
                        headFileName = System.currentTimeMillis() + "head.jpg";
                        //裁剪
                        getPresenter().startCrop(HealthDataActivity.this, FileProvider7.getUriForFile(this, tempFile), 302, headFileName);

                    } else {
                        ToastUtil.showCustomToast(R.string.healthdata_photo_hint);
                    }

                    break;

                case 301://相册

                    // The gallery result carries the picked image's URI. handlePickedImage
                    // resolves it and starts the same crop step.
                    handlePickedImage(data);
                    break;
                case 302://裁剪后的图片
                    // The camera original is no longer needed once cropping is done, so it is
                    // deleted. cameraFileName is set only by openCamera, so after a gallery pick
                    // it holds the last camera file name or null.
                    if (cameraFileName != null) {
                        String path1 = StoragePaths.instance.getAppRootPath();
                        File file = new File(path1, cameraFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The cropped avatar is shown right away from the local file (only for sex "M"
                    // or "F"), then uploaded with the current name, sex and birthday. The
                    // presenter gets the absolute path, not the URI.
                    File headImage = new File(StoragePaths.instance.getAppRootPath(), headFileName);
                    Uri uri = FileProvider7.getUriForFile(this, headImage);
                    if (uri != null) {//上传头像
                        if (!TextUtils.isEmpty(sex) && "M".equals(sex)) {
                            int resId = R.mipmap.my_icon_def;
                            ImageLoader.loadUri(uri,resId,resId,ivHealthdataHead);
                        } else if (!TextUtils.isEmpty(sex) && "F".equals(sex)) {
                            int resId = R.mipmap.my_icon_def;
                            ImageLoader.loadUri(uri,resId,resId,ivHealthdataHead);
                        }

                        getPresenter().uploadAndCommit(name, sex, birthday, headImage.getAbsolutePath(), null, null);
                    }


                    break;

                case 303://日期选择
                    boolean isChange = false;
                    // "birthday" is the raw three-part value and "birthdaystr" is the display
                    // text. The label changes whenever both are present, but a submit happens only
                    // when a non-empty value differs from the stored birthday.
                    String birdayTime = data.getStringExtra("birthday");
                    if (!TextUtils.isEmpty(birdayTime) && !birdayTime.equals(birthday)) {
                        isChange = true;
                        birthday = birdayTime;
                    }
                    String birthdaystr = data.getStringExtra("birthdaystr");
                    if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(birthdaystr)) {
                        tvHealthdataBirthday.setText(birthdaystr);
                    }
                    if (isChange) {//出生日期改变

                        getPresenter().submitHealthData(name, sex, birthday, null, null, null, true);

                    }

                    break;
                case 304://健康标签
                    try {
                        // The returned list replaces tagList and is submitted every time this
                        // screen comes back OK, without comparing it to the old tags. The grid or
                        // the empty-state layout is shown depending on whether any tags remain.
                        ArrayList<HealthTagEntity> tagSelectList = data.getParcelableArrayListExtra("list");
                        tagList.clear();
                        tagList.addAll(tagSelectList);
                        tagAdapter.notifyDataSetChanged();

                        if (tagSelectList != null && tagSelectList.size() > 0) {
                            rvHealthdataTags.setVisibility(View.VISIBLE);
                            llHealthdataNotags.setVisibility(View.GONE);
                        } else {
                            rvHealthdataTags.setVisibility(View.GONE);
                            llHealthdataNotags.setVisibility(View.VISIBLE);
                        }

                        getPresenter().submitHealthData(name, sex, birthday, null, null, tagSelectList, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 305:   //编辑姓名返回
                    try {
                        boolean isNameChange = false;
                        // An empty returned name is ignored, so the old one stays. The label is
                        // refreshed, and a submit happens only when the name actually changed.
                        String myName = data.getStringExtra("name");
                        if (!TextUtils.isEmpty(myName) && !myName.equals(name)) {
                            isNameChange = true;
                            name = myName;
                        }
                        if (!TextUtils.isEmpty(name)) {
                            tvHealthdataName.setText(name);
                            if (isNameChange) {
                                getPresenter().submitHealthData(name, sex, birthday, null, null, null, true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    }

    //打开摄像头拍照，优先使用前置摄像头
    public final void openCamera() {
        //拍照
        Camera.CameraInfo mInfo = new Camera.CameraInfo();
        // Looks for the first front-facing camera and passes its index in the CAMERA_FACING extra.
        // With no front camera the index stays 0.
        int numCameras = Camera.getNumberOfCameras();
        int id = 0;
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, mInfo);
            if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = StoragePaths.instance.getAppRootPath();
        // The camera app writes into this file through EXTRA_OUTPUT; the URI comes from
        // FileProvider7. The 300 case locates the photo by cameraFileName alone.
        cameraFileName = System.currentTimeMillis() + "_pro.jpg";
        File file = new File(path, cameraFileName);
        Uri imageUri = FileProvider7.getUriForFile(this, file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        openCameraIntent.putExtra("android.intent.extras.CAMERA_FACING", id);
        startActivityForResult(openCameraIntent, 300);

    }

    public final void pickImageFromGallery() {
        // A pick from the external images collection, limited to image types. The result comes
        // back as 301 with the picked URI in the intent data.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, null);
        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickImageIntent, 301);
    }

    public final void handlePickedImage(Intent result) {
        try {
            // A URI with an authority is looked up through the content resolver, taking its DATA
            // column as the file path; otherwise the URI's own path is used. The path only fills
            // picturePath. Cropping reads the original URI and writes headFileName, returning
            // under 302. Any exception is printed and no crop starts.
            Uri imageUri = result.getData();
            //获取选择图片的绝对路径
            if (!TextUtils.isEmpty(imageUri.getAuthority())) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(imageUri, proj, null, null, null);
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    picturePath = cursor.getString(column_index);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                picturePath = imageUri.getPath();
            }
            headFileName = System.currentTimeMillis() + "head.jpg";
            //裁剪
            getPresenter().startCrop(HealthDataActivity.this, imageUri, 302, headFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyHealthData(HealthArchive healthData) {
        // A field is copied only when it holds a known option: smoking and drinking 1 or 2, sleep
        // 1 to 3. Any other value, such as the 0 default from an empty archive, leaves both the
        // field and its label unchanged. Diet goes through updateDietText, which stores and
        // renders it.
        if (healthData != null) {
            //吸烟 1是 2否
            if (healthData.getSmoking() == 1) {
                smoking = healthData.getSmoking();
                tvHealthdataSmoking.setText(getResources().getString(R.string.yes));
            } else if (healthData.getSmoking() == 2) {
                smoking = healthData.getSmoking();
                tvHealthdataSmoking.setText(getResources().getString(R.string.no));
            }

            //饮酒 1是 2否
            if (healthData.getDrinking() == 1) {
                drinking = healthData.getDrinking();
                tvHealthdataDrinking.setText(getResources().getString(R.string.yes));
            } else if (healthData.getDrinking() == 2) {
                drinking = healthData.getDrinking();
                tvHealthdataDrinking.setText(getResources().getString(R.string.no));
            }

            // 睡眠 1规律 2不规律 3失眠
            if (healthData.getSleep() == 1) {
                sleep = healthData.getSleep();
                tvHealthdataSleep.setText(getResources().getString(R.string.regular));
            } else if (healthData.getSleep() == 2) {
                sleep = healthData.getSleep();
                tvHealthdataSleep.setText(getResources().getString(R.string.irregular));
            } else if (healthData.getSleep() == 3) {
                sleep = healthData.getSleep();
                tvHealthdataSleep.setText(getResources().getString(R.string.insomnia));
            }

            //饮食 1规律 2不规律
            updateDietText(healthData.getDiet(), healthData.getDietExt());
        }
    }

    /**
     * 单项选择弹窗的选择结果
     */
    public final void handleOptionSelected(int action) {
        // Without a network nothing is applied and the method returns before the final reset, so
        // popupType keeps its value until the next showOptionPopup overwrites it.
        if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        // Sex is submitted with a null archive argument. Smoking, drinking and sleep first write
        // all five lifestyle values into healthData, so each submit carries the whole archive.
        if (action == 1) {
            boolean isChange = false;
            //1 男
            if (popupType == 1) {
                if (!"M".equals(sex)) {
                    isChange = true;
                }
                sex = "M";
                tvHealthdataSex.setText(getResources().getString(R.string.myphone_sex_men));
            }
            //2 女
            else if (popupType == 2) {
                if (!"F".equals(sex)) {
                    isChange = true;
                }
                sex = "F";
                tvHealthdataSex.setText(getResources().getString(R.string.myphone_sex_woman));
            }

            if (isChange) {//性别改变
                getPresenter().submitHealthData(name, sex, birthday, null, null, null, true);
                //没有自定义头像时使用默认头像
                if (!TextUtils.isEmpty(sex) && "M".equals(sex)) {
                    if (TextUtils.isEmpty(picturePath) && (TextUtils.isEmpty(headUrl) || !(headUrl.endsWith(".jpg") || headUrl.endsWith(".JPG") || headUrl.endsWith(".png") || headUrl.endsWith(".PNG")))) {
                        ivHealthdataHead.setImageResource(R.mipmap.icon_userdefault_male_big);
                    }
                } else if (!TextUtils.isEmpty(sex) && "F".equals(sex)) {
                    if (TextUtils.isEmpty(picturePath) && (TextUtils.isEmpty(headUrl) || !(headUrl.endsWith(".jpg") || headUrl.endsWith(".JPG") || headUrl.endsWith(".png") || headUrl.endsWith(".PNG")))) {
                        ivHealthdataHead.setImageResource(R.mipmap.icon_userdefault_female_big);
                    }
                }


            }
        } else if (action == 2) {
            boolean isChange = false;
            //1 有
            if (popupType == 1) {
                if (smoking != 1) {
                    isChange = true;
                }
                smoking = 1;
                tvHealthdataSmoking.setText(getResources().getString(R.string.yes));

            }
            // 2 无
            else if (popupType == 2) {
                if (smoking != 2) {
                    isChange = true;
                }
                smoking = 2;
                tvHealthdataSmoking.setText(getResources().getString(R.string.no));
            }

            // Example: choosing No (2) when smoking is 1 flags a change, sets smoking to 2, copies
            // it with the current drinking, sleep, mealRegularity and dietTags into healthData and
            // submits. Choosing the value already held submits nothing.
            if (isChange) {
                healthData.setSmoking(smoking);
                healthData.setDrinking(drinking);
                healthData.setSleep(sleep);
                healthData.setDiet(mealRegularity);
                healthData.setDietExt(dietTags);
                getPresenter().submitHealthData(name, sex, birthday, null, healthData, null, true);

            }
        } else if (action == 3) {
            boolean isChange = false;
            //1 有
            if (popupType == 1) {
                if (drinking != 1) {
                    isChange = true;
                }
                drinking = 1;
                tvHealthdataDrinking.setText(getResources().getString(R.string.yes));
            }
            // 2 无
            else if (popupType == 2) {
                if (drinking != 2) {
                    isChange = true;
                }
                drinking = 2;
                tvHealthdataDrinking.setText(getResources().getString(R.string.no));
            }

            if (isChange) {
                healthData.setSmoking(smoking);
                healthData.setDrinking(drinking);
                healthData.setSleep(sleep);
                healthData.setDiet(mealRegularity);
                healthData.setDietExt(dietTags);
                getPresenter().submitHealthData(name, sex, birthday, null, healthData, null, true);

            }
        } else if (action == 4) {
            // Sleep has three options, the third coming from the row that is visible only for
            // action 4.
            boolean isChange = false;
            //1 规律
            if (popupType == 1) {
                if (sleep != 1) {
                    isChange = true;
                }
                sleep = 1;
                tvHealthdataSleep.setText(getResources().getString(R.string.regular));
            }
            // 2 不规律
            else if (popupType == 2) {
                if (sleep != 2) {
                    isChange = true;
                }
                sleep = 2;
                tvHealthdataSleep.setText(getResources().getString(R.string.irregular));
            } else if (popupType == 3) {
                if (sleep != 3) {
                    isChange = true;
                }
                sleep = 3;
                tvHealthdataSleep.setText(getResources().getString(R.string.insomnia));
            }

            if (isChange) {
                healthData.setSmoking(smoking);
                healthData.setDrinking(drinking);
                healthData.setSleep(sleep);
                healthData.setDiet(mealRegularity);
                healthData.setDietExt(dietTags);
                getPresenter().submitHealthData(name, sex, birthday, null, healthData, null, true);

            }
        }
        // Resetting here means a popup later opened with flag 0 starts with no row chosen.
        popupType = 0;
    }

    //日期选择器
    public final void showBirthdayPicker() {
        // A stored birthday that splits on '-' into exactly three numbers opens the picker at that
        // year, month and day. An empty value, a different part count, or a part that
        // Integer.valueOf rejects (caught below) opens it with zeros. The result returns as 303.
        try {
            if (!TextUtils.isEmpty(birthday)) {
                String[] dateArray = birthday.split("-");
                if (dateArray.length == 3) {
                    int year = Integer.valueOf(dateArray[0]);
                    int month = Integer.valueOf(dateArray[1]);
                    int day = Integer.valueOf(dateArray[2]);

                    Intent intent = BirthdayActivity.newIntent(this, year, month, day, 1);
                    startActivityForResult(intent, 303);
                } else {
                    Intent intent = BirthdayActivity.newIntent(this, 0, 0, 0, 1);
                    startActivityForResult(intent, 303);

                }
            } else {

                Intent intent = BirthdayActivity.newIntent(this, 0, 0, 0, 1);
                startActivityForResult(intent, 303);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = BirthdayActivity.newIntent(this, 0, 0, 0, 1);
            startActivityForResult(intent, 303);

        }

    }

    public final void updateDietText(int mealRegularity, String dietTags) {

        // Builds the diet label on two lines. The first line has the regularity text, then "; "
        // and the first selected option, checked in order 1, 2, 3, 4. Later selected options go on
        // tvHealthdataDietExt, joined by "; ". A regularity other than 1 or 2 leaves the field as
        // it was and adds no text, so the first line can start with "; ". dietTags is always
        // stored as given, even when null.
        StringBuffer textBuffer = new StringBuffer();
        StringBuffer secondBuffer = new StringBuffer();

        if (mealRegularity == 1) {//规律
            this.mealRegularity = mealRegularity;
            textBuffer.append(getResources().getString(R.string.regular));
        } else if (mealRegularity == 2) {//不规律
            this.mealRegularity = mealRegularity;
            textBuffer.append(getResources().getString(R.string.irregular));
        }

        // index counts the options already placed. At 0 the next option goes on the first line; at
        // 1 it starts the second line with no separator; above 1 it is preceded by "; ". Example:
        // "1234" gives the regularity text, "; " and option 1 on the first line, and options 2, 3
        // and 4 joined by "; " on the second.
        int index = 0;
        this.dietTags = dietTags;
        if (!TextUtils.isEmpty(this.dietTags) && this.dietTags.contains("1")) {
            index++;
            textBuffer.append("; ");
            textBuffer.append(getResources().getString(R.string.diet_ext_1));
        }

        //第一个选项之后的内容显示在第二行
        if (!TextUtils.isEmpty(this.dietTags) && this.dietTags.contains("2")) {
            if (index > 0) {
                if (index > 1) {
                    secondBuffer.append("; ");
                }
                secondBuffer.append(getResources().getString(R.string.diet_ext_2));

            } else {
                textBuffer.append("; ");
                textBuffer.append(getResources().getString(R.string.diet_ext_2));

            }
            index++;
        }

        if (!TextUtils.isEmpty(this.dietTags) && this.dietTags.contains("3")) {

            if (index > 0) {
                if (index > 1) {
                    secondBuffer.append("; ");
                }
                secondBuffer.append(getResources().getString(R.string.diet_ext_3));

            } else {
                textBuffer.append("; ");
                textBuffer.append(getResources().getString(R.string.diet_ext_3));

            }
            index++;

        }

        if (!TextUtils.isEmpty(this.dietTags) && this.dietTags.contains("4")) {
            if (index > 0) {
                if (index > 1) {
                    secondBuffer.append("; ");
                }
                secondBuffer.append(getResources().getString(R.string.diet_ext_4));
            } else {
                textBuffer.append("; ");
                textBuffer.append(getResources().getString(R.string.diet_ext_4));

            }
        }

        tvHealthdataDiet.setText(textBuffer.toString());
        // The second line is hidden when it would be empty, for instance when at most one option
        // is chosen.
        if (!TextUtils.isEmpty(secondBuffer.toString())) {
            tvHealthdataDietExt.setVisibility(View.VISIBLE);
            tvHealthdataDietExt.setText(secondBuffer.toString());
        } else {
            tvHealthdataDietExt.setVisibility(View.GONE);
        }
    }

    /**
     * 更新标签
     */
    public final void updateTags(ArrayList<HealthTagEntity> data) {
        // A null or empty list only switches to the empty-state layout; tagList and the adapter
        // keep their previous contents.
        if (data != null && data.size() > 0) {
            tagList.clear();
            tagList.addAll(data);
            tagAdapter.notifyDataSetChanged();

            llHealthdataNotags.setVisibility(View.GONE);
            rvHealthdataTags.setVisibility(View.VISIBLE);

        } else {
            rvHealthdataTags.setVisibility(View.GONE);
            llHealthdataNotags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新文本用户基本信息
     */
    public final void updateUserInfo(User user) {

        // Only non-empty values overwrite fields, so missing data leaves the current text. For "M"
        // or "F" the avatar loads from the head address when it contains "http", and otherwise
        // falls back to that sex's default image. Any other sex changes neither the sex label nor
        // the avatar.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getName())) {
                name = user.getName();
                tvHealthdataName.setText(user.getName());
            }
            if (!TextUtils.isEmpty(user.getSex()) && "M".equals(user.getSex())) {//男
                tvHealthdataSex.setText(getResources().getString(R.string.man));
                sex = user.getSex();

                if (!TextUtils.isEmpty(user.getHead()) && user.getHead().contains("http")) {
                    int resId = R.mipmap.my_icon_def;
                    ImageLoader.loadUrl(user.getHead(), resId, resId, ivHealthdataHead);

                } else {
                    ivHealthdataHead.setImageResource(R.mipmap.icon_userdefault_male_big);
                }

            } else if (!TextUtils.isEmpty(user.getSex()) && "F".equals(user.getSex())) {//女
                sex = user.getSex();
                tvHealthdataSex.setText(getResources().getString(R.string.women));
                if (!TextUtils.isEmpty(user.getHead()) && user.getHead().contains("http")) {
                    int resId = R.mipmap.my_icon_def;
                    ImageLoader.loadUrl(user.getHead(), resId, resId, ivHealthdataHead);

                } else {
                    ivHealthdataHead.setImageResource(R.mipmap.icon_userdefault_female_big);
                }

            }
            // headUrl is taken only when the head ends in a png or jpg extension, in either case.
            // handleOptionSelected uses it to tell a custom avatar from none.
            if (!TextUtils.isEmpty(user.getHead()) && (user.getHead().endsWith(".png") || user.getHead().endsWith(".PNG") || user.getHead().endsWith(".jpg") || user.getHead().endsWith(".JPG"))) {
                headUrl = user.getHead();

            }

            if (!TextUtils.isEmpty(user.getBirthday())) {
                birthday = user.getBirthday();

                // The label is formatted from three parts. The year goes in as text; month and day
                // are parsed to integers, so a part like "05" becomes 5. A parse or format
                // failure, or a value without exactly three parts, shows the raw string.
                String[] dateArray = user.getBirthday().split("-");
                if (dateArray.length == 3) {

                    try {
                        tvHealthdataBirthday.setText(String.format(getString(R.string.birthday), dateArray[0], Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2])));
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvHealthdataBirthday.setText(user.getBirthday());
                    }
                } else {
                    tvHealthdataBirthday.setText(user.getBirthday());
                }
            }
        }
    }






    /**
     * Adds spacing pixels above each tag at layout position 3 or later, which in the three-column
     * grid is every row after the first. Positions 0 to 2 get no top gap, and the outer check
     * leaves the item at child position 0 untouched.
     */
    public class TagSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public TagSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                //第一行不留上边距
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 2) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing;
                }
            }
        }
    }

    public class NoScrollGridLayoutManager extends GridLayoutManager {

        /**
         * Vertical scrolling is allowed only while this is true and GridLayoutManager itself would
         * scroll; initView sets it to false.
         */
        public boolean scrollEnabled = true;

        public NoScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }

        public void setScrollEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }
    }


    //饮食
    public void showDietPopup(int mealRegularity,String dietTags) {

        // Uses the shared popupWindow in the same way as showOptionPopup. Opening copies the saved
        // regularity and tags into the temp fields and sets the matching icons; the toggles change
        // only the temps.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;

        }

        if (popupWindow == null) {

            View mView = LayoutInflater.from(this).inflate(R.layout.pop_healthdata_diet, null, false);

            RelativeLayout rl_healthdata_diet = (RelativeLayout) mView.findViewById(R.id.rl_healthdata_diet);
            RelativeLayout rl_pop_healthdata_diet_1 = mView.findViewById(R.id.rl_pop_healthdata_diet_1);

            ImageView iv_pop_healthdata_diet_1 = mView.findViewById(R.id.iv_pop_healthdata_diet_1);
            RelativeLayout rl_pop_healthdata_diet_2 = mView.findViewById(R.id.rl_pop_healthdata_diet_2);
            ImageView iv_pop_healthdata_diet_2 = mView.findViewById(R.id.iv_pop_healthdata_diet_2);
            RelativeLayout rl_pop_healthdata_dietext_1 = mView.findViewById(R.id.rl_pop_healthdata_dietext_1);
            ImageView iv_pop_healthdata_dietext_1 = mView.findViewById(R.id.iv_pop_healthdata_dietext_1);
            RelativeLayout rl_pop_healthdata_dietext_2 = mView.findViewById(R.id.rl_pop_healthdata_dietext_2);
            ImageView iv_pop_healthdata_dietext_2 = mView.findViewById(R.id.iv_pop_healthdata_dietext_2);
            RelativeLayout rl_pop_healthdata_dietext_3 = mView.findViewById(R.id.rl_pop_healthdata_dietext_3);
            ImageView iv_pop_healthdata_dietext_3 = mView.findViewById(R.id.iv_pop_healthdata_dietext_3);
            RelativeLayout rl_pop_healthdata_dietext_4 = mView.findViewById(R.id.rl_pop_healthdata_dietext_4);
            ImageView iv_pop_healthdata_dietext_4 = mView.findViewById(R.id.iv_pop_healthdata_dietext_4);

            TextView tv_pop_healthdata_diet_save = mView.findViewById(R.id.tv_pop_healthdata_diet_save);

            //饮食设置
            tempMealRegularity=mealRegularity;
            // A regularity other than 1 or 2 leaves both regularity icons as the layout defines
            // them.
            if(mealRegularity==1){
                iv_pop_healthdata_diet_1.setBackgroundResource(R.mipmap.icon_health_xuanzhe);
                iv_pop_healthdata_diet_2.setBackgroundResource(R.mipmap.icon_health_data_weixuan);
            }else if(mealRegularity==2){
                iv_pop_healthdata_diet_2.setBackgroundResource(R.mipmap.icon_health_xuanzhe);
                iv_pop_healthdata_diet_1.setBackgroundResource(R.mipmap.icon_health_data_weixuan);
            }
            tempDietTags=dietTags;
            if(!TextUtils.isEmpty(dietTags) && tempDietTags.contains("1")){
                iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.icon_duoxuan);
            }else {
                iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.icon_weixuan);
            }

            if(!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("2")){
                iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.icon_duoxuan);
            }else {
                iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.icon_weixuan);
            }

            if(!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("3")){
                iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.icon_duoxuan);
            }else {
                iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.icon_weixuan);
            }

            if(!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("4")){
                iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.icon_duoxuan);
            }else {
                iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.icon_weixuan);
            }


            rl_healthdata_diet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            rl_pop_healthdata_diet_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //规律
                    tempMealRegularity=1;
                    iv_pop_healthdata_diet_1.setBackgroundResource(R.mipmap.icon_healthdata_selected);
                    iv_pop_healthdata_diet_2.setBackgroundResource(R.drawable.shape_circle_healthdata_diet);
                }
            });

            rl_pop_healthdata_diet_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不规律
                    tempMealRegularity=2;
                    iv_pop_healthdata_diet_2.setBackgroundResource(R.mipmap.icon_healthdata_selected);
                    iv_pop_healthdata_diet_1.setBackgroundResource(R.drawable.shape_circle_healthdata_diet);
                }
            });

            rl_pop_healthdata_dietext_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each option row toggles its digit. With "13", tapping option 3 removes "3"
                    // and leaves "1"; tapping option 2 then appends it, giving "12".
                    if (!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("1")) {
                        tempDietTags = tempDietTags.replace("1", "");
                        iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.icon_healthdata_deitext_normal);

                    } else {
                        tempDietTags = (TextUtils.isEmpty(tempDietTags) ? "" : tempDietTags) + "1";
                        iv_pop_healthdata_dietext_1.setBackgroundResource(R.mipmap.icon_healthdata_deitext_passed);

                    }
                }
            });

            rl_pop_healthdata_dietext_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("2")) {
                        tempDietTags = tempDietTags.replace("2", "");
                        iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.icon_healthdata_deitext_normal);

                    } else {
                        tempDietTags = (TextUtils.isEmpty(tempDietTags) ? "" : tempDietTags) + "2";
                        iv_pop_healthdata_dietext_2.setBackgroundResource(R.mipmap.icon_healthdata_deitext_passed);

                    }
                }
            });

            rl_pop_healthdata_dietext_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("3")) {
                        tempDietTags = tempDietTags.replace("3", "");
                        iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.icon_healthdata_deitext_normal);

                    } else {
                        tempDietTags = (TextUtils.isEmpty(tempDietTags) ? "" : tempDietTags) + "3";
                        iv_pop_healthdata_dietext_3.setBackgroundResource(R.mipmap.icon_healthdata_deitext_passed);

                    }
                }
            });

            rl_pop_healthdata_dietext_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(tempDietTags) && tempDietTags.contains("4")) {
                        tempDietTags = tempDietTags.replace("4", "");
                        iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.icon_healthdata_deitext_normal);

                    } else {
                        tempDietTags = (TextUtils.isEmpty(tempDietTags) ? "" : tempDietTags) + "4";
                        iv_pop_healthdata_dietext_4.setBackgroundResource(R.mipmap.icon_healthdata_deitext_passed);

                    }
                }
            });

            tv_pop_healthdata_diet_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the popup closes and the temp edits are dropped; they are
                    // reseeded the next time the popup opens.
                    if (!NetWorkUtils.isAvailable(HealthDataActivity.this)) {
                        ToastUtil.showNetworkErrorMsg();
                        popupWindow.dismiss();
                        popupWindow = null;
                        return;
                    }
                    boolean isChange=false;
                    // mealRegularity and dietTags here are the method parameters, holding the
                    // values from when the popup opened and shadowing the fields. That is why the
                    // fields are written through HealthDataActivity.this below.
                    if(mealRegularity!=tempMealRegularity || !TextUtils.equals(dietTags, tempDietTags)){
                        isChange=true;
                    }
                    // updateDietText also stores both values in the fields; the next two lines
                    // assign them again. The temps are cleared only after they have been copied.
                    updateDietText(tempMealRegularity,tempDietTags);
                    HealthDataActivity.this.dietTags = tempDietTags;
                    HealthDataActivity.this.mealRegularity = tempMealRegularity;
                    tempDietTags="";
                    tempMealRegularity=0;
                    popupWindow.dismiss();
                    popupWindow = null;
                    // Only a real change writes the five lifestyle values into healthData and
                    // submits it; saving without changes just closes the popup.
                    if(isChange){
                        healthData.setSmoking(smoking);
                        healthData.setDrinking(drinking);
                        healthData.setSleep(sleep);
                        healthData.setDiet(HealthDataActivity.this.mealRegularity);
                        healthData.setDietExt(HealthDataActivity.this.dietTags);
                        getPresenter().submitHealthData(name, sex, birthday, null, healthData, null, true);

                    }

                }
            });

            // Same sizing as the single-choice popup: the real screen height minus any navigation
            // bar.
            int navigationBarHeight = 0;
            if (ScreenUtil.hasNavigationBar(HealthDataActivity.this)) {
                navigationBarHeight = ScreenUtil.getNavigationBarHeight(HealthDataActivity.this);
            }
            popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getRealScreenHeight(HealthDataActivity.this) - navigationBarHeight, true);
            popupWindow.setTouchable(true);

            if (Build.VERSION.SDK_INT > 21) {
                popupWindow.setClippingEnabled(false);
            }

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back only the keys that onSaveInstanceState writes, and each of those is written
        // only when non-null. A missing key leaves the field as it is; lifestyle values and
        // healthData are not in the bundle.
        if(savedInstanceState.containsKey("tempCertificationName")){
            cameraFileName = savedInstanceState.getString("tempCertificationName");
        }

        if(savedInstanceState.containsKey("tempHeadName")){
            headFileName = savedInstanceState.getString("tempHeadName");
        }
        if(savedInstanceState.containsKey("name")){
            name = savedInstanceState.getString("name");
        }
        if(savedInstanceState.containsKey("sex")){
            sex = savedInstanceState.getString("sex");
        }
        if(savedInstanceState.containsKey("birthday")){
            birthday = savedInstanceState.getString("birthday");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera and crop file names, plus name, sex and birthday. The pending 300 and
        // 302 results depend on the file names, and the submit calls depend on the other three.
        if(cameraFileName!=null){
            outState.putString("tempCertificationName",cameraFileName);
        }
        if(headFileName!=null){
            outState.putString("tempHeadName",headFileName);
        }
        if(name!=null){
            outState.putString("name",name);
        }
        if(sex!=null){
            outState.putString("sex",sex);
        }
        if(birthday!=null){
            outState.putString("birthday",birthday);
        }
    }
    /**
     * An explicit intent with no extras; the screen loads its own data in initData.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, HealthDataActivity.class);
    }
}
