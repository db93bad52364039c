/*
 * Callbacks through which AddUserPresenter returns an unsaved user or a stored user's id.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleUserEntity;

import app.view.BaseView;

public interface AddUserView extends BaseView {
    void showNewUser(ScaleUserEntity entity);

    void showUserAdded(String appUserId);
}
