/*
 * Lets the user edit a name of at most 16 characters and hands it back to the caller. newIntent
 * passes the starting name, initData puts it in the field cut to 16 characters, and a text watcher
 * strips a leading middle dot, rolls back edits that exceed the limit and ends editing at a typed
 * newline. Saving requires a network connection and CommonUtil.matchName; an unchanged name is
 * written to the user held by UserManager with no result, while a changed one is returned as the
 * "name" extra with RESULT_OK. Back, from the title bar button or the hardware key, hides the
 * keyboard and closes without a result.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import app.media.SimpleTextWatcher;

public class HealthDataNameActivity extends BaseActivity {
    /**
     * The name received from the caller, cut to 16 characters; Save compares against it to decide
     * whether to return a result.
     */
    public String originalName;
    /**
     * The field text before the latest edit, captured in beforeTextChanged and restored when an
     * edit pushes the text over 16 characters.
     */
    public String currentName;

    @BindView(R.id.ll_back_left)
    public LinearLayout llBackLeft;// 回退按钮
    @BindView(R.id.tv_title)
    public TextView tvTitle;//标题
    @BindView(R.id.bt_titlebar_edit)
    public Button btTitlebarEdit;//编辑
    @BindView(R.id.et_healthdataname_name)
    public EditText etHealthdatanameName;//姓名修改

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthdataname;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle intent) {
        originalName = getIntent().getStringExtra("name");
        // A longer name is cut, e.g. a 20-character name keeps its first 16 characters and the
        // cursor is placed at position 16, its end.
        if (!TextUtils.isEmpty(originalName) && originalName.length() > 16) {
            originalName = originalName.subSequence(0, 16).toString();
            etHealthdatanameName.setText(originalName);
            etHealthdatanameName.setSelection(16);
        } else if (!TextUtils.isEmpty(originalName)) {
            etHealthdatanameName.setText(originalName);
            etHealthdatanameName.setSelection(originalName.length());
        }
        // Seeds currentName so the first over-long edit has a value to roll back to.
        currentName = etHealthdatanameName.getText().toString();
    }

    @Override
    public void initView() {
        tvTitle.setText(getResources().getString(R.string.br_name));
        tvTitle.setTextColor(getResources().getColor(R.color.br_colorTitle));
        llBackLeft.setVisibility(View.VISIBLE);
        btTitlebarEdit.setVisibility(View.VISIBLE);
        btTitlebarEdit.setText(getResources().getString(R.string.save));
        btTitlebarEdit.setTextColor(getResources().getColor(R.color.br_colorTitle));
        etHealthdatanameName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});// 限定EditText最大输入字符
        etHealthdatanameName.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // Taken before each change so onTextChanged can put back the previous text.
                currentName = etHealthdatanameName.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String str = s.toString();
                // A leading middle dot is removed: "·abc" becomes "abc" with the cursor at the
                // end, and a lone dot clears the field.
                if (str.startsWith("·")) {
                    if (str.length() > 1) {
                        str = s.subSequence(1, str.length()).toString();
                        etHealthdatanameName.setText(str);
                        etHealthdatanameName.setSelection(str.length());
                    } else {
                        etHealthdatanameName.setText("");
                    }
                }
                // Over 16 characters with no newline rolls back to currentName and puts the cursor
                // at the position where the edit started.
                if (str.length() > 16 && !str.contains("\n")) {
                    etHealthdatanameName.setText(currentName);
                    etHealthdatanameName.setSelection(start);
                } else if (s.toString().contains("\n")) {
                    str = s.subSequence(0, s.toString().indexOf("\n")).toString();
                    etHealthdatanameName.setText(str);
                    etHealthdatanameName.setSelection(etHealthdatanameName.getText().toString().length());
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.ll_back_left, R.id.bt_titlebar_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back_left:
                exit();
                break;
            case R.id.bt_titlebar_edit:
                // The network check comes first, so with no connection neither the name format nor
                // the result is checked.
                if (NetWorkUtils.isAvailable(this)) {
                    String name = etHealthdatanameName.getText().toString();
                    if (CommonUtil.matchName(name)) {
                        // An unchanged name only updates the in-memory user and closes with no
                        // result; any other name, including any name when the original was empty,
                        // is returned to the caller.
                        if (!TextUtils.isEmpty(originalName) && originalName.equals(name)) {
                            UserManager.INSTANCE.getUser().setName(name);
                            exit();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("name", name);
                            setResult(RESULT_OK, intent);
                            exit();
                        }
                    } else {
                        ToastUtil.showCustomToast(R.string.healthdata_nameerrorhint);
                    }
                } else {
                    ToastUtil.showNetworkErrorMsg();
                }
                break;
        }
    }


    /**
     * Every close path goes through here so the keyboard is hidden before the window goes.
     */
    public final void exit() {
        hideKeyboard();
        finish();
    }

    public final void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on its down event and closes through exit without setting a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The "name" extra written here is the one initData reads.
     */
    public static Intent newIntent(Context context, String name) {
        Intent intent = new Intent(context, HealthDataNameActivity.class);
        intent.putExtra("name", name);
        return intent;
    }
}
