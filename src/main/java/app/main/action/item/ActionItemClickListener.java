/*
 * Wires one action row: bind stores an OperateEntity and shows its icon and text, and a tap on the
 * icon or the text opens the entity's URL. A tap reads the entity from the most recent bind, so it
 * does nothing until bind has run, and nothing when the URL is null. A tap must pass
 * ClickUtil.isClick() and a network check. It then either sends an inactive user on an
 * archive-type-1 entity to UserInformationActivity, or reports a stats event and opens
 * OperateActivity with the member id appended to the URL.
 */
package app.main.action.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.init.BrBaseModuleApplication;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.OperateActivity;
import com.ralnevex.main.function.main.widget.AlwaysMarqueeTextView;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.widget.toast.ToastUtil;

import app.ext.NetExtKt;
import app.ext.UrlUtilKt;
import app.data.entity.OperateEntity;
import app.stats.upload.StatsUploader;
import app.assistant.bridge.UserStatus;
import app.image.ImageLoader;

import kotlin.collections.MapsKt;

public final class ActionItemClickListener implements View.OnClickListener {
    public final ImageView icon;
    public final AlwaysMarqueeTextView content;
    public OperateEntity data;

    public ActionItemClickListener(Context context, View view) {
        this.icon = view.findViewById(R.id.iv_item_action_icon);
        this.content = view.findViewById(R.id.tv_item_action_content);
        // Both views share this one listener, so tapping the icon or the text behaves the same.
        this.content.setOnClickListener(this);
        this.icon.setOnClickListener(this);
    }

    public final void bind( OperateEntity data) {
        this.data = data;
        // data must not be null here, since its getters are called without a check.
        ImageLoader.load(MainApplication.Companion.getApplication(), data.getIcon(), R.mipmap.ic_action_default,R.mipmap.ic_action_default, icon);
        content.setText(data.getContent());
        content.setMarqueeEnable(true);
    }

    @Override
    public void onClick ( View view) {
        if(view == null){
            return;
        }
        Context context = view.getContext();
        if(context == null){
            return;
        }
        // Clicks for which ClickUtil.isClick() returns false are dropped before the network check,
        // so they raise no toast either.
        if(!ClickUtil.isClick()){
            return;
        }
        if(NetExtKt.isNetAvailable(BrBaseModuleApplication.Companion.getSApplication())){
            String url = null;
            OperateEntity data = this.data;
            if(data != null){
                url = data.getUrl();
            }
            if(url != null){
                data = this.data;
                // Only entities of archive type 1 need an active user. Example: archiveType 1 with
                // UserStatus.isActiveUser() false opens the user information screen with argument
                // 0 and returns, so nothing is reported and no page opens.
                if(data.getArchiveType() == 1){
                    if(!UserStatus.isActiveUser()){
                        context.startActivity(UserInformationActivity.Launcher.createIntent(context, 0));
                        return;
                    }
                }
                StatsUploader.reportWithExtra(100022,MapsKt.mapOf(kotlin.TuplesKt.to("id",data.getId())));
                long membId = UserManager.INSTANCE.getUser().getMembId();

                // appendUid adds the current member id to the URL, and the bound entity's share
                // status, title, content and icon become the ShareInfo, whose last argument is
                // null.
                Intent intent = OperateActivity.FACTORY.createIntent(context,  UrlUtilKt.appendUid(url,membId), true, new OperateActivity.ShareInfo(data.getShareStatus(),data.getShareTitle(),data.getShareContent(),data.getShareIcon(),null));
                context.startActivity(intent);
            }
        }else{
            ToastUtil.showNetworkErrorMsg();
        }
    }

}
