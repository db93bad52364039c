/*
 * Chooses the first fragment of the body-fat screens from what is stored. With no users it opens
 * user info, with no scales it opens the connect screen, and otherwise it opens the main scale
 * screen at the latest record, or at the first user and scale when there are no records.
 * isHomePage is passed through unchanged to every branch, and the router is reached through its
 * single INSTANCE.
 */
package app.bodyfat.route;

import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSConnectFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSScaleMainFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSUserInfoFragment;
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment;

import java.util.List;

import app.dao.DaoUtils;
import app.dao.ScaleDataManager;
import kotlin.jvm.internal.Intrinsics;

public final class BodyFatRouter {

    public static final BodyFatRouter INSTANCE = new BodyFatRouter();

    // User setup comes first, then scale pairing, then the latest record or the first user and scale.
    public final BaseJaneCardFragment<?> pickStartFragment(boolean isHomePage) {
        ScaleDataManager manager = DaoUtils.getBodyFatManager();
        Intrinsics.checkNotNullExpressionValue(manager, "DaoUtils.getBodyFatManager()");
        List<ScaleUserEntity> userList = manager.getAllUsers();
        if (userList == null || userList.isEmpty()) {
            // Empty strings stand for the ids here, since there is no user yet to refer to.
            return BFSUserInfoFragment.Companion.newInstance("", "", isHomePage);
        }
        ScaleDataManager manager1 = DaoUtils.getBodyFatManager();
        Intrinsics.checkNotNullExpressionValue(manager1, "DaoUtils.getBodyFatManager()");
        List<ScaleEntity> scaleList = manager1.getAllScales();
        if (scaleList == null || scaleList.isEmpty()) {
            // The "start_from_add_user" tag tells the connect fragment which path led to it.
            return BFSConnectFragment.Companion.newInstance("", null, null, null, "start_from_add_user", isHomePage);
        }
        ScaleDataManager manager2 = DaoUtils.getBodyFatManager();
        Intrinsics.checkNotNullExpressionValue(manager2, "DaoUtils.getBodyFatManager()");
        ScaleRecordsEntity latestRecord = manager2.getLatestRecord();
        // The latest record chooses the user, scale and record together, and may point to a user
        // or mac other than the first stored ones.
        if (latestRecord != null) {
            return BFSScaleMainFragment.Factory.newInstance(latestRecord.getAppUid(), latestRecord.getMac(), latestRecord.getAppRecordId(), isHomePage);
        }
        // Both lists are known to be non-empty at this point; an empty record id is passed because
        // no record exists yet.
        return BFSScaleMainFragment.Factory.newInstance(userList.get(0).getAppUid(), scaleList.get(0).getMac(), "", isHomePage);
    }
}
