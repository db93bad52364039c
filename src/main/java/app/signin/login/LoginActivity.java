/*
 * Runs an SMS-code sign-in form: the user enters a phone number, asks for a code, then submits the
 * number and code. Each click is checked locally first and then handed to LoginPresenter. The
 * presenter answers through the LoginView methods here, which lock or unlock the inputs, start a
 * 60-second resend countdown, show errors or leave the screen. Apart from the views, the only
 * mutable state is the countdown timer, which is cancelled whenever it is replaced, reset or the
 * screen is destroyed.
 */
package app.signin.login;

import android.os.CountDownTimer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.R;
import com.ralnevex.signin.SigninApplication;

import app.lifecycle.ShareCallbacks;

/**
 * The sign-in screen: phone number, "send code", the code from the SMS, "log in". The presenter
 * does the requests; a signed-in user is handed to the app, which opens the main screen.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendButton;
    private TextView loginButton;
    private TextView tip;
    /**
     * Non-null only while a resend countdown runs; onFinish and cancelTimer set it back to null.
     */
    private CountDownTimer resendTimer;

    @Override
    public int getLayoutId() {
        return R.layout.br_m_signin_activity_login;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        sendButton = findViewById(R.id.tv_send_code);
        loginButton = findViewById(R.id.tv_login);
        tip = findViewById(R.id.tv_login_tip);
        // The view fields are assigned only here, so every other method depends on initView having
        // run first.
        sendButton.setOnClickListener(this::onSendClick);
        loginButton.setOnClickListener(this::onLoginClick);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    private void onSendClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        // Only the trimmed length is checked, and no digit check is made; 10 or 12 characters show
        // the hint and send nothing.
        if (phone.length() != 11) {
            showError(getString(R.string.br_m_signin_phone_hint));
            return;
        }
        tip.setVisibility(View.GONE);
        // The send button is disabled before the request so a second tap cannot send again.
        // onAuthCodeSent keeps it disabled through the countdown, and resetLoginState enables it
        // again.
        setSendEnabled(false);
        getPresenter().sendAuthCode(phone, "1");
    }

    private void onLoginClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (phone.length() != 11) {
            showError(getString(R.string.br_m_signin_phone_hint));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showError(getString(R.string.br_m_signin_code_hint));
            return;
        }
        tip.setVisibility(View.GONE);
        // The phone, code and login controls stay locked until setInputEnabled(true) is called
        // back.
        setInputEnabled(false);
        getPresenter().loginWithCode(phone, code);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        phoneInput.setEnabled(enabled);
        codeInput.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    /** The code is on its way: sending again waits a minute. */
    @Override
    public void onAuthCodeSent() {
        codeInput.requestFocus();
        // Any running countdown is stopped first, so two timers never write to the button at once.
        cancelTimer();
        // Ticks once a second for 60 seconds, and the label shows whole seconds left: 45,300 ms
        // remaining shows 45.
        resendTimer = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getString(R.string.br_m_signin_resend, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // The field is cleared before the button is enabled, so a later cancelTimer finds
                // nothing to stop.
                resendTimer = null;
                setSendEnabled(true);
            }
        }.start();
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        // Only enabling restores the "send code" label; disabling leaves the current text, such as
        // the countdown.
        if (enabled) {
            sendButton.setText(R.string.br_m_signin_send_code);
        }
    }

    /** Signed in: the app opens its main screen, this screen closes. */
    @Override
    public void navigateToHome() {
        // Without a registered client, the screen only closes.
        ShareCallbacks client = SigninApplication.Companion.getSigninClient();
        if (client != null) {
            client.onActivityStarted(this);
        }
        finish();
    }

    @Override
    public void showPhone(String phone) {
        phoneInput.setText(phone);
        // Moves the caret to the end of the filled-in number.
        phoneInput.setSelection(phoneInput.length());
    }

    @Override
    public void showError(String message) {
        tip.setText(message);
        // An empty or null message hides the tip instead of leaving a blank line visible.
        tip.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showVoiceTip() {
        showError(getString(R.string.br_m_signin_voice_tip));
    }

    @Override
    public void resetLoginState() {
        // Clears the entered code and stops the countdown, which returns the send button to its
        // idle label.
        codeInput.setText("");
        cancelTimer();
        setSendEnabled(true);
    }

    private void cancelTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling before destruction stops onTick from writing to this activity's views
        // afterwards.
        cancelTimer();
        super.onDestroy();
    }
}
