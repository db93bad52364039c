/*
 * Holds the share, like and gift state for one card's bottom bar, along with the callbacks and
 * listeners that bar uses, and forwards a few commands to an attached JaneCardBottomView.
 * attachView sets the view and detachView drops it. Each forwarding method checks for a view
 * first, so a call made while detached changes nothing on screen. updateLikeStatus still records
 * its values in that case. The feature flags, liked and statusLoaded fields are plain values read
 * back through the is-accessors. Every callback field stays null until its setter runs.
 */
package app.card.bundle;

import com.ralnevex.main.function.main.widget.JaneCardBottomView;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam;

import app.media.ShareHelper;
import app.data.entity.CardLikeRequestData;

import kotlin.jvm.functions.Function2;

public final class CardShareState {
    /**
     * Null before attachView and after detachView, which is why each forwarding method copies it
     * to a local and checks it.
     */
    public JaneCardBottomView view;
    /**
     * Builds share parameters from a ShareHelper and a chosen SocializeMedia. It stays null until
     * setShareParamFactory is called.
     */
    public Function2<? super ShareHelper, ? super SocializeMedia, ? extends BaseShareParam> shareParamFactory;
    public kotlin.jvm.functions.Function1<? super CardLikeRequestData, kotlin.Unit> giftListener;
    public kotlin.jvm.functions.Function1<? super JaneCardBottomView.ShareCallback, kotlin.Unit> shareCallbackListener;
    public kotlin.jvm.functions.Function0<kotlin.Unit> onSecondaryAction;

    public kotlin.jvm.functions.Function0<kotlin.Unit> onPrimaryAction;

    public kotlin.jvm.functions.Function0<kotlin.Unit> onDismissAction;

    public JaneCardBottomView.ShareCompleteListener shareCompleteListener;

    public JaneCardBottomView.ShareDismissListener shareDismissListener;

    public String shareText;

    /**
     * Supplies gift data on request, while currentGift holds a value set directly through
     * setCurrentGift.
     */
    public kotlin.jvm.functions.Function0<CardLikeRequestData> giftProvider;

    /**
     * Means something only once statusLoaded is true. updateLikeStatus sets both fields together,
     * but setLiked leaves statusLoaded unchanged.
     */
    public boolean liked;

    public boolean statusLoaded;

    /**
     * This flag and the four below are set only together through setFeatureFlags, and all five
     * start as false.
     */
    public boolean reportEnabled;

    public boolean shareEnabled;

    public boolean likeEnabled;

    public boolean downloadEnabled;

    public boolean posterEnabled;

    public CardLikeRequestData currentGift;

    public CardShareState() {
    }

    public final void doNothing() {
    }

    /**
     * Changes only the view. No field records the visibility, so a view attached later does not
     * get it.
     */
    public final void applyShareVisible(boolean visible) {
        JaneCardBottomView bottomView = this.view;
        if (bottomView != null) {
            bottomView.setShareVisible(visible);
        }
    }

    /**
     * Replaces any view already attached without detaching it. A null argument throws before the
     * field changes.
     */
    public final void attachView(JaneCardBottomView janeCardBottomView) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(janeCardBottomView, "janeCardBottomView");
        this.view = janeCardBottomView;
    }

    public final void detachView() {
        this.view = null;
    }

    public final CardLikeRequestData getCurrentGift() {
        return this.currentGift;
    }

    /**
     * The unchecked cast only narrows the wildcard type stored by the setter. It returns the
     * stored object, or null if none was set.
     */
    public final kotlin.jvm.functions.Function1<CardLikeRequestData, kotlin.Unit> getGiftListener() {
        return (kotlin.jvm.functions.Function1<CardLikeRequestData, kotlin.Unit>) this.giftListener;
    }

    public final kotlin.jvm.functions.Function0<CardLikeRequestData> getGiftProvider() {
        return this.giftProvider;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnDismissAction() {
        return this.onDismissAction;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnPrimaryAction() {
        return this.onPrimaryAction;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnSecondaryAction() {
        return this.onSecondaryAction;
    }

    /**
     * Same narrowing cast as getGiftListener, and it gives null until setShareCallbackListener is
     * called.
     */
    public final kotlin.jvm.functions.Function1<JaneCardBottomView.ShareCallback, kotlin.Unit> getShareCallbackListener() {
        return (kotlin.jvm.functions.Function1<JaneCardBottomView.ShareCallback, kotlin.Unit>) this.shareCallbackListener;
    }

    public final JaneCardBottomView.ShareCompleteListener getShareCompleteListener() {
        return this.shareCompleteListener;
    }

    /**
     * Same narrowing cast, and it gives null until setShareParamFactory is called.
     */
    public final Function2<ShareHelper, SocializeMedia, BaseShareParam> getShareParamFactory() {
        return (Function2<ShareHelper, SocializeMedia, BaseShareParam>) this.shareParamFactory;
    }

    public final String getShareText() {
        return this.shareText;
    }

    public final JaneCardBottomView.ShareDismissListener getShareDismissListener() {
        return this.shareDismissListener;
    }

    public final void resumeView() {
        JaneCardBottomView bottomView = this.view;
        if (bottomView != null) {
            bottomView.onResume();
        }
    }

    public final void setCurrentGift(CardLikeRequestData cardLikeRequestData) {
        this.currentGift = cardLikeRequestData;
    }

    /**
     * The parameter order differs from the field declaration order, so callers must pass share,
     * like, download, report and poster in that sequence.
     */
    public final void setFeatureFlags(boolean shareEnabled, boolean likeEnabled, boolean downloadEnabled, boolean reportEnabled, boolean posterEnabled) {
        this.shareEnabled = shareEnabled;
        this.likeEnabled = likeEnabled;
        this.downloadEnabled = downloadEnabled;
        this.reportEnabled = reportEnabled;
        this.posterEnabled = posterEnabled;
    }

    public final void setGiftListener(kotlin.jvm.functions.Function1<? super CardLikeRequestData, kotlin.Unit> giftListener) {
        this.giftListener = giftListener;
    }

    public final void setGiftProvider(kotlin.jvm.functions.Function0<CardLikeRequestData> giftProvider) {
        this.giftProvider = giftProvider;
    }

    /**
     * Does not mark the status as loaded or refresh the view; updateLikeStatus does both.
     */
    public final void setLiked(boolean liked) {
        this.liked = liked;
    }

    public final void setOnDismissAction(kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        this.onDismissAction = action;
    }

    public final void setOnPrimaryAction(kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        this.onPrimaryAction = action;
    }

    public final void setOnSecondaryAction(kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        this.onSecondaryAction = action;
    }

    public final void setShareCallbackListener(kotlin.jvm.functions.Function1<? super JaneCardBottomView.ShareCallback, kotlin.Unit> shareCallbackListener) {
        this.shareCallbackListener = shareCallbackListener;
    }

    public final void setShareCompleteListener(JaneCardBottomView.ShareCompleteListener shareCompleteListener) {
        this.shareCompleteListener = shareCompleteListener;
    }

    public final void setShareDismissListener(JaneCardBottomView.ShareDismissListener shareDismissListener) {
        this.shareDismissListener = shareDismissListener;
    }

    public final void setShareParamFactory(Function2<? super ShareHelper, ? super SocializeMedia, ? extends BaseShareParam> shareParamFactory) {
        this.shareParamFactory = shareParamFactory;
    }

    public final void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public final void setStatusLoaded(boolean statusLoaded) {
        this.statusLoaded = statusLoaded;
    }

    /**
     * Does nothing while detached, and shareEnabled is not consulted here.
     */
    public final void showShare() {
        JaneCardBottomView bottomView = this.view;
        if (bottomView != null) {
            bottomView.showShareUI();
        }
    }

    public final boolean isDownloadEnabled() {
        return this.downloadEnabled;
    }

    public final boolean isLikeEnabled() {
        return this.likeEnabled;
    }

    public final boolean isLiked() {
        return this.liked;
    }

    public final boolean isPosterEnabled() {
        return this.posterEnabled;
    }

    public final boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public final boolean isShareEnabled() {
        return this.shareEnabled;
    }

    public final boolean isStatusLoaded() {
        return this.statusLoaded;
    }

    /**
     * Writes both fields before calling refreshLikeStatus, so a refresh that reads them back gets
     * the new values. With no view attached, only the fields change.
     */
    public final void updateLikeStatus(boolean liked) {
        this.statusLoaded = true;
        this.liked = liked;
        JaneCardBottomView bottomView = this.view;
        if (bottomView != null) {
            bottomView.refreshLikeStatus();
        }
    }
}
