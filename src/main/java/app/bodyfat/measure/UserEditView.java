/*
 * Callbacks UserEditPresenter uses to show a user for editing and to report creation or update.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleUserEntity;
import app.view.BaseView;

public interface UserEditView extends BaseView {

    void showUserForEdit(ScaleUserEntity scaleUser, boolean hasPrimaryAccount);

    /**
     * Receives the client-generated UUID appUid.
     */
    void onUserCreated(String appUid);

    void onUserUpdated();
}
