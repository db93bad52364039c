/*
 * View contract for a channel screen, told when its presenter starts.
 */
package app.channel.presenter;

import app.view.BaseView;

public interface ChannelView extends BaseView {

    void onDataLoaded();
}
