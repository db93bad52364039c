/*
 * Holds one action row and handles taps on its container view: bind stores an OperateEntity and
 * shows its icon and text, and the container's click listener reads that stored entity through
 * getData. A tap must pass ClickUtil.isClick(), then a network check that shows a toast when
 * offline. It does nothing if no entity is bound or its URL is null. Otherwise it sends an
 * inactive user on an archive-type-1 entity to UserInformationActivity, or reports a stats event
 * with the entity id and opens OperateActivity at the URL with the member id appended.
 */
package app.main.action.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.OperateActivity;
import com.ralnevex.main.function.main.widget.AlwaysMarqueeTextView;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import app.ext.UrlUtilKt;
import app.data.entity.OperateEntity;
import app.stats.upload.StatsUploader;
import app.assistant.bridge.UserStatus;
import app.image.ImageLoader;

import kotlin.collections.MapsKt;

public final class ActionItemHolder {
    public final ImageView icon;
    public final AlwaysMarqueeTextView content;
    public final View container;
    public OperateEntity data;

    public ActionItemHolder(Context context,View view) {
        this.icon = view.findViewById(R.id.iv_item_action_icon);
        this.content = view.findViewById(R.id.tv_item_action_content);
        // Only the container gets a click listener in this class; the icon and text are set up for
        // display.
        this.container = view.findViewById(R.id.container);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(!ClickUtil.isClick()){
                    return;
                }
                // The network check runs before the bound data is read, so an offline tap shows
                // the toast even when no item is bound.
                if(!NetWorkUtils.isAvailable(context)){
                    ToastUtil.showNetworkErrorMsg();
                    return;
                }
                // The entity is read at tap time, so the latest bind decides where the tap goes,
                // not whatever was bound when the listener was created.
                OperateEntity data = ActionItemHolder.getData(ActionItemHolder.this);
                String url = null;
                if(data != null){
                    url = data.getUrl();
                }
                if(context == null){
                    return;
                }
                if(url == null){
                    return;
                }
                OperateEntity entity = data;
                // Example: an entity with archiveType 1, tapped while UserStatus.isActiveUser() is
                // false, opens the user information screen with argument 0 and stops, with no
                // stats report and no page opened.
                if(entity.getArchiveType() == 1){
                    if(!UserStatus.isActiveUser()){
                        Intent intent = UserInformationActivity.Launcher.createIntent(context, 0);
                        context.startActivity(intent);
                        return;
                    }
                }
                StatsUploader.reportWithExtra(100022,MapsKt.mapOf(kotlin.TuplesKt.to("id",entity.getId())));
                long membId = UserManager.INSTANCE.getUser().getMembId();

                Intent intent = OperateActivity.FACTORY.createIntent(context, UrlUtilKt.appendUid(url,membId), true, new OperateActivity.ShareInfo(entity.getShareStatus(),entity.getShareTitle(),entity.getShareContent(),entity.getShareIcon(),null));
                context.startActivity(intent);

            }
        });
    }

    // Gives the click listener access to the currently bound item.
    public static final OperateEntity getData(ActionItemHolder holder) {
        return holder.data;
    }

    /**
     * data must not be null, because its getters run unchecked; the stored reference is what later
     * taps read through getData.
     */
    public final void bind( OperateEntity data) {
        this.data = data;
        ImageLoader.load(MainApplication.Companion.getApplication(), data.getIcon(), R.mipmap.ic_action_default, R.mipmap.ic_action_default, icon);
        content.setText(data.getContent());
        content.setMarqueeEnable(true);
    }

}
