/*
 * Each public method sends one ApiRequests call. Most handle the reply in an anonymous callback
 * that checks page() before use, because the view may be gone by the time the reply arrives.
 * cancelLike and reportShare send without a callback and report nothing back. Failure handling
 * differs between requests. The two queries stay silent on failure. Voting toasts the server
 * message for code 200 and a network error otherwise. A failed favourite change toasts only for
 * code 200.
 */
package app.health.news.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BaseWebPresenter;
import com.ralnevex.widget.toast.ToastUtil;

import app.health.news.model.InfoLikeEntity;
import app.health.news.model.InfoVoteEntity;
import app.health.physique.listener.PhysiqueTestView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

/**
 * The article reader's requests: the like/unlike ratio, the user's own vote and favourite state,
 * voting, favouriting, marking the article read and reporting a share. Results go to the page
 * through PhysiqueTestView: showSuggestion (ratio), showSummary (own vote), showMessage (vote
 * taken), refresh (vote refused), setMaxCount (favourite state after a change) and
 * setSelectedCount (favourite change failed).
 */
public class HealthInfoPresenter extends BaseWebPresenter {

    public HealthInfoPresenter(PhysiqueTestView view) {
        super(view);
    }

    /**
     * getView() is cast to the concrete view type on every call. It can return null, so each
     * callback that touches the page checks it first.
     */
    private PhysiqueTestView page() {
        return (PhysiqueTestView) getView();
    }

    public void queryLikeDegree(Long infoId) {
        ApiRequests.queryInfoLikeDegree(infoId, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity body) {
                // The callback uses a raw BaseEntity, so instanceof guards the cast and also
                // rejects a null result. A result of any other type is dropped without notice.
                if (page() != null && body != null && body.getResult() instanceof InfoLikeEntity) {
                    page().showSuggestion((InfoLikeEntity) body.getResult());
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public void queryIsVote(Long infoId) {
        ApiRequests.checkVoteStatus(infoId, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity body) {
                if (page() != null && body != null && body.getResult() instanceof InfoVoteEntity) {
                    page().showSummary((InfoVoteEntity) body.getResult());
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Marks the article as read by the member (called once the page has loaded).
     */
    public void cancelLike(Long infoId) {
        ApiRequests.markInfoViewed(infoId);
    }

    public void commitVote(Long infoId, final String voteType) {
        ApiRequests.voteInfo(infoId, voteType, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity body) {
                if (page() == null) {
                    return;
                }
                // Boolean.TRUE.equals accepts only a result that is exactly Boolean true. Null,
                // false or any other type sends the page to refresh instead.
                if (body != null && body.isSuccess() && Boolean.TRUE.equals(body.getResult())) {
                    page().showMessage(voteType);
                } else {
                    page().refresh();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // As in TodayCateringInfoPresenter, code 200 marks a failure whose message comes
                // from the server. Any other code gets the generic network toast.
                if (code == 200) {
                    ToastUtil.showCustomToast(msg);
                } else {
                    ToastUtil.showNetworkErrorMsg();
                }
            }
        });
    }

    public void syncFavoriteStatus(Long infoId, final int favoriteStatus) {
        ApiRequests.syncFavorite(infoId, favoriteStatus, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity body) {
                if (page() == null) {
                    return;
                }
                // Only isSuccess is checked here; unlike commitVote, the result value is never
                // inspected. The requested status is passed back either way, so the page learns
                // which change succeeded or failed.
                if (body != null && body.isSuccess()) {
                    page().setMaxCount(favoriteStatus);
                } else {
                    page().setSelectedCount(favoriteStatus);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Any code other than 200 fails without a toast, but the page is still told the
                // change did not go through.
                if (code == 200) {
                    ToastUtil.showCustomToast(msg);
                }
                if (page() != null) {
                    page().setSelectedCount(favoriteStatus);
                }
            }
        });
    }

    public void reportShare(long infoId) {
        // No callback is passed, so this presenter never sees the reply.
        ApiRequests.shareArticle(infoId, null);
    }
}
