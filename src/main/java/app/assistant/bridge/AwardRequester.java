/*
 * Sends a behavior-trigger request for an allowed type and, when the server answers with a
 * successful result whose status is 1, starts AwardService with the application context.
 * requestAward is the entry point, and every request shares the one static awardCallback, so a
 * response carries no link to the type that caused it.
 */
package app.assistant.bridge;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.main.service.AwardService;

import java.util.List;

import app.data.entity.BehaviorResultEntity;
import app.ext.NetExtKt;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import kotlin.collections.CollectionsKt;

public final class AwardRequester {

    public static final AwardRequester INSTANCE = new AwardRequester();

    /**
     * Only types 1, 2 and 3 pass the check in requestAward; the list is public and mutable, so
     * changing it changes which types get sent.
     */
    public static final List<Integer> allowedTypes = CollectionsKt.mutableListOf(new Integer[]{1, 2, 3});

    public static final ResultCallback<BaseEntity<BehaviorResultEntity>> awardCallback = new ResultCallback<BaseEntity<BehaviorResultEntity>>() {
        @Override
        public void onSuccess(BaseEntity<BehaviorResultEntity> result) {
            // A null result, an unsuccessful response or a missing payload is ignored, and the
            // status must be exactly 1 to start the service.
            if (result != null && result.isSuccess() && result.getResult() != null) {
                BehaviorResultEntity behaviorResult = result.getResult();
                if (behaviorResult != null && behaviorResult.getStatus() == 1) {
                    AwardService.Companion.start(MainApplication.Companion.getApplication());
                }
            }
        }

        @Override
        public void onFail(int code, String error) {
        }

    };

    public final void requestAward(int type) {
        // The call is skipped without notice when the type is not listed or no network is
        // connected; for example, requestAward(4) never reaches the API.
        if (allowedTypes.contains(type) && NetExtKt.isNetworkConnected(MainApplication.Companion.getApplication())) {
            ApiRequests.triggerBehavior(type, awardCallback);
        }
    }
}
