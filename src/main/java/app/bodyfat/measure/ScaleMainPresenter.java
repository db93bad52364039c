/*
 * Holds the current user, scale and latest record for the body-fat main screen and pushes them to
 * a ScaleUserView. Entry points resolve a user by appUid or fall back to the first stored user,
 * and then loadRecords fetches that user's recent records and sets appRecordId. The three public
 * fields are shared state that showUserInfo reports after records load. All work runs
 * synchronously on the calling thread against the DAO. Deletions drop rows never uploaded and mark
 * server-known ones before requesting a sync.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;
import app.dao.DaoUtils;
import app.dao.ScaleDataManager;
import app.view.BaseView;

import java.util.List;

public final class ScaleMainPresenter extends BasePresenter<Object, ScaleUserView> {
    /**
     * appUid of the shown user; set by each load, select or delete path that finds a user, and
     * left unchanged when none is found.
     */
    public String appUid;
    /**
     * MAC of the shown scale; set only by loadFirstScale and loadUserAndScale, so loadUser and
     * selectUser report whatever scale was chosen earlier.
     */
    public String scaleMac;
    /**
     * Id of element 0 from the last loadRecords call, or null when that user had no records.
     */
    public String appRecordId;
    public ScaleMainPresenter(ScaleUserView view) {
        super(view);
    }

    /**
     * With no stored scale, neither scaleMac nor the view changes.
     */
    public final void loadFirstScale() {
        ScaleEntity scaleFirst = findFirstScale();
        if (scaleFirst != null) {
            scaleMac = scaleFirst.getMac();
            ScaleUserView view = getView();
            if (view != null) {
                view.showScale(scaleFirst);
            }
        }
    }
    /**
     * With no stored user nothing happens at all; showNoUser is only called from deleteUser.
     */
    public final void loadFirstUser() {
        ScaleUserEntity userFirst = findFirstUser();
        if (userFirst != null) {
            appUid = userFirst.getAppUid();
            ScaleUserView view = getView();
            if (view != null) {
                view.showUser(userFirst);
            }
            String appUid = userFirst.getAppUid();
            loadRecords(appUid);
        }
    }
    public final void loadUser(String userAppUid) {
        BaseView view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
        }
        ScaleDataManager bodyFatManager =
                DaoUtils.getBodyFatManager();
        ScaleUserEntity userByAppUid = bodyFatManager.getUserByAppUid(userAppUid);
        // Unknown appUid: progress is hidden first, then the first stored user is loaded instead,
        // and showUserInfo below still runs, possibly with an appUid kept from an earlier
        // selection.
        if (userByAppUid == null) {
            BaseView view2 = getView();
            if (view2 != null) {
                view2.hideLoading();
            }
            loadFirstUser();
        } else {
            appUid = userByAppUid.getAppUid();
            BaseView view3 = getView();
            if (view3 != null) {
                view3.hideLoading();
            }
            ScaleUserView view4 = getView();
            if (view4 != null) {
                view4.showUser(userByAppUid);
            }
            loadRecords(userAppUid);
        }
        ScaleUserView view5 = getView();
        if (view5 != null) {
            view5.showUserInfo(appUid, scaleMac, appRecordId);
        }
    }

    /**
     * Uses the passed entity without a database lookup, so scaleUser must be non-null. Progress
     * stays up until records and showUserInfo are done, whereas loadUser hides it before showing
     * the user.
     */
    public final void selectUser(ScaleUserEntity scaleUser) {
        appUid = scaleUser.getAppUid();
        BaseView view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
        }
        ScaleUserView view2 = getView();
        if (view2 != null) {
            view2.showUser(scaleUser);
        }
        // This local shadows the field but holds the same value, so showUserInfo gets the selected
        // user's id.
        String appUid = scaleUser.getAppUid();
        loadRecords(appUid);
        ScaleUserView view4 = getView();
        if (view4 != null) {
            view4.showUserInfo(appUid, scaleMac, appRecordId);
        }
        BaseView view5 = getView();
        if (view5 != null) {
            view5.hideLoading();
        }
    }

    /**
     * Records go first, even when no user row exists for this appUid. moveToFirstUser chooses
     * whether to move on to the first remaining user.
     */
    public final void deleteUser(String userAppUid, boolean moveToFirstUser) {
        BaseView view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
        }
        // Records are removed outright whatever their server state, before the user row is even
        // looked up.
        DaoUtils.getBodyFatManager().deleteRecordsByAppUid(userAppUid);
        ScaleUserEntity userByAppUid =
                DaoUtils.getBodyFatManager().getUserByAppUid(userAppUid);
        if (userByAppUid != null) {
            // No server id means the row was never uploaded and can be dropped; otherwise the row
            // stays with STATUS_DELETE and a send is requested.
            if (userByAppUid.getServerUserId() == null) {
                DaoUtils.getBodyFatManager().deleteUser(userAppUid);
            } else {
                DaoUtils.getBodyFatManager().updateUserStatusByAppUid(ScaleEntity.STATUS_DELETE, userAppUid);
            }
            BFSDataSynchronizationService.Companion.requestSend();
        }
        if (moveToFirstUser) {
            ScaleUserEntity findFirstUser = findFirstUser();
            if (findFirstUser != null) {
                appUid = findFirstUser.getAppUid();
                BaseView view3 = getView();
                if (view3 != null) {
                    view3.hideLoading();
                }
                ScaleUserView view4 = getView();
                if (view4 != null) {
                    view4.showUser(findFirstUser);
                }
                String appUid = findFirstUser.getAppUid();
                loadRecords(appUid);
                ScaleUserView view5 = getView();
                if (view5 != null) {
                    // this.appUid was just set from findFirstUser, so it equals the local appUid
                    // above.
                    view5.showUserInfo(this.appUid, scaleMac, appRecordId);
                }
            } else {
                // No user left: progress is hidden and the empty state shown, while the appUid
                // field keeps its previous value.
                BaseView view6 = getView();
                if (view6 != null) {
                    view6.hideLoading();
                }
                ScaleUserView view7 = getView();
                if (view7 != null) {
                    view7.showNoUser();
                }
            }
        } else {
            // Without moveToFirstUser only the progress is hidden; no field or shown user changes.
            BaseView view8 = getView();
            if (view8 != null) {
                view8.hideLoading();
            }
        }
    }

    /**
     * The user half and the scale half resolve independently, and one showUserInfo reports the
     * combined state. For example, a null appUid with an unknown MAC runs loadFirstUser and then
     * loadFirstScale.
     */
    public final void loadUserAndScale(String userAppUid, String mac) {
        if (userAppUid == null || userAppUid.length() == 0) {
            loadFirstUser();
        } else {
            ScaleUserEntity userByAppUid =
                    DaoUtils.getBodyFatManager().getUserByAppUid(userAppUid);
            if (userByAppUid == null) {
                loadFirstUser();
            } else {
                appUid = userByAppUid.getAppUid();
                ScaleUserView view = getView();
                if (view != null) {
                    view.showUser(userByAppUid);
                }
                loadRecords(userAppUid);
            }
        }
        if (mac == null || mac.length() == 0) {
            loadFirstScale();
        } else {
            ScaleEntity scaleByMac = DaoUtils.getBodyFatManager().getScaleByMac(mac);
            if (scaleByMac == null) {
                loadFirstScale();
            } else {
                this.scaleMac = scaleByMac.getMac();
                ScaleUserView view = getView();
                if (view != null) {
                    view.showScale(scaleByMac);
                }
            }
        }
        ScaleUserView view2 = getView();
        if (view2 != null) {
            view2.showUserInfo(appUid, scaleMac, appRecordId);
        }
    }
    /**
     * Returns element 0 in the DAO's order, or null for a null or empty list.
     */
    public final ScaleEntity findFirstScale() {
        ScaleEntity scaleEntity;
        ScaleDataManager bodyFatManager =
                DaoUtils.getBodyFatManager();
        List<ScaleEntity> allScales = bodyFatManager.getAllScales();
        if (allScales != null && !allScales.isEmpty()) {
            scaleEntity = allScales.get(0);
        } else {
            scaleEntity = null;
        }
        return scaleEntity;
    }
    /**
     * Same rule as findFirstScale, applied to listUsers.
     */
    public final ScaleUserEntity findFirstUser() {
        ScaleUserEntity scaleUserEntity;
        List<ScaleUserEntity> listUsers = listUsers();
        if (listUsers != null && !listUsers.isEmpty()) {
            scaleUserEntity = listUsers.get(0);
        } else {
            scaleUserEntity = null;
        }
        return scaleUserEntity;
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onRequestFail(int i, String str) {
    }

    /**
     * Asks for at most 2 records and treats element 0 as the latest, which supplies appRecordId.
     * Sizes map as 0 to showRecords(null, null) with appRecordId null, 1 to (r0, null) and 2 to
     * (r0, r1).
     */
    public final void loadRecords(String userAppUid) {
        List<ScaleRecordsEntity> recentRecordsByAppUid =
                DaoUtils.getBodyFatManager().getRecentRecordsByAppUid(userAppUid, 2);
        if (recentRecordsByAppUid == null || recentRecordsByAppUid.isEmpty()) {
            appRecordId = null;
            ScaleUserView view = getView();
            if (view != null) {
                view.showRecords(null, null);
            }
        } else {
            ScaleRecordsEntity scaleRecordsEntity = recentRecordsByAppUid.get(0);
            appRecordId = scaleRecordsEntity.getAppRecordId();
            if (recentRecordsByAppUid.size() == 1) {
                ScaleUserView view2 = getView();
                if (view2 != null) {
                    view2.showRecords(recentRecordsByAppUid.get(0), null);
                }
            } else if (recentRecordsByAppUid.size() > 1) {
                ScaleUserView view3 = getView();
                if (view3 != null) {
                    view3.showRecords(recentRecordsByAppUid.get(0), recentRecordsByAppUid.get(1));
                }
            }
        }
    }

    public final List<ScaleUserEntity> listUsers() {
        ScaleDataManager bodyFatManager =
                DaoUtils.getBodyFatManager();
        // Returns the DAO list as it comes, which may be null or empty.
        return bodyFatManager.getAllUsers();
    }
    public final void syncData() {
        BFSDataSynchronizationService.Companion.requestSend();
    }
}
