/*
 * Callbacks the login presenter uses to drive the screen: input and send-button enabling,
 * code-sent notice, errors, navigation home.
 */
package app.signin.login;

import app.view.BaseView;

public interface LoginView extends BaseView {
    void setInputEnabled(boolean enabled);

    void onAuthCodeSent();

    void setSendEnabled(boolean enabled);

    void navigateToHome();

    void showPhone(String phone);

    void showError(String message);

    void showVoiceTip();

    void resetLoginState();

}
