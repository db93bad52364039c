/*
 * Presenter whose start only tells the attached ChannelView that its data is loaded; it requests
 * nothing, and its success and failure callbacks ignore their arguments.
 */
package app.channel.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChannelPresenter extends BasePresenter<Object, ChannelView> {

    public ChannelPresenter(@NotNull ChannelView channelView) {
        super(channelView);
        Intrinsics.checkNotNullParameter(channelView, "view");
    }

    @Override
    public void onFail(int code, @Nullable String message) {
    }

    @Override
    public void onSuccess(@Nullable Object data) {
    }

    @Override
    public void start() {
        // When no view is attached, getView returns null and start does nothing.
        ChannelView view = getView();
        if (view != null) {
            view.onDataLoaded();
        }
    }
}
