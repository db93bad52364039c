/*
 * Supplies a tag list to the view, preferring cached config and falling back to a network config
 * request. loadData records useLocal and reads one of two caches: channels with tags, where the
 * tags of channel id 1 are shown, or plain channels, where each channel becomes one TagItem. When
 * the chosen cache is empty, fetchRemote asks for config with device brand, model and the cached
 * version, saves the reply in ConfigCache, and uses useLocal again to pick which part to render.
 * Each dead end, offline or empty, ends in showError(true, null), mostly via showEmpty. selectItem
 * finds a tag by name and scrolls the view to it.
 */
package app.health.news.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.assistant.bridge.ConfigCache;
import app.data.entity.AppConfigEntity;
import app.health.news.model.ChannelListData;
import app.health.news.model.TagItem;
import app.health.physique.listener.TagView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

public class CollectSyncPresenter extends
        BasePresenter<BaseEntity, TagView> {
    /**
     * Set by loadData and read later by start and by the asynchronous fetchRemote callback, so
     * changing it before a reply arrives changes which part of the config is rendered.
     */
    public boolean useLocal;

    public CollectSyncPresenter(TagView tagView) {
        super(tagView);
    }

    @Override
    public void onRequestFail(int errCode, String errMsg) {
        if (errCode == 200) {
            ToastUtil.showCustomToast(errMsg);
        }
        if (getView() == null) {
            return;
        }
        getView().showError(true, null);
    }

    @Override
    public void start() {
        loadData(useLocal);
    }

    /**
     * Keeps the channel order, turning each channel's id and name into one TagItem.
     */
    public final void showRemoteData(ArrayList<ChannelListData.Channel> channel) {
        ArrayList<TagItem> tagItems = new ArrayList<>();
        for (int i = 0; i < channel.size(); i++) {
            TagItem item = new TagItem(channel.get(i).getId(),channel.get(i).getName());
            tagItems.add(item);
        }
        if (getView() != null) {
            getView().showTags(tagItems);
        }

    }

    public void fetchRemote() {
        if (!NetWorkUtils.isAvailable(getContext())){
            if (getView()==null)
                return;
            getView().showError(true, null);
            return;
        }
        String os = DeviceUtil.getBRAND();
        String model = DeviceUtil.getMODEL();
        int version = ConfigCache.getRealTimeVersion();
        // Uses its own callback, so the presenter's onRequestSuccess and onRequestFail are not
        // involved in this request.
        ApiRequests.queryConfigOfType2(version, os, model,new ResultCallback<BaseEntity<AppConfigEntity>>() {

            @Override
            public void onFail(int errCode, String errMsg) {
                if (errCode == 200) {
                    ToastUtil.showCustomToast(errMsg);
                }
               showEmpty();
            }

            @Override
            public void onSuccess(BaseEntity<AppConfigEntity> baseEntity) {
                if (baseEntity == null || !baseEntity.isSuccess()) {
                    showEmpty();
                    return;
                }
                AppConfigEntity appConfigEntity = baseEntity.getResult();
                // saveConfig runs before the channel-config check, so the cache receives the
                // config even when it has no channel section.
                ConfigCache.saveConfig(appConfigEntity);

                if (appConfigEntity==null || appConfigEntity.getChannelAndTagConfig()==null){
                    showEmpty();
                    return;
                }
                if (useLocal){
                    ArrayList<ChannelListData.ChannelWithTags> data = appConfigEntity.getChannelAndTagConfig().getChannelTags();
                    if (data != null && data.size() > 0) {
                        // Passes false so that fetched data lacking usable channel 1 tags shows
                        // the error instead of calling fetchRemote again, which could repeat the
                        // request without end.
                        showLocalData(data, false);
                    } else {
                        showEmpty();
                    }
                }else {
                    ArrayList<ChannelListData.Channel> data = appConfigEntity.getChannelAndTagConfig().getChannels();
                    if (data != null && data.size() > 0) {
                        showRemoteData(data);
                    } else {
                        showEmpty();
                    }
                }
            }
        });
    }


    public void loadData(boolean local) {
       useLocal=local;
        // useLocal is stored before this check, so a later start with a view present reuses the
        // same source.
        if (getView() == null) {
            return;
        }
        if (local){
            ArrayList<ChannelListData.ChannelWithTags> data = ConfigCache.getMessageChannelTagCache();
            if (!ListUtils.isEmpty(data)) {
                showLocalData(data, true);
            } else {
                fetchRemote();
            }
        }else {
            ArrayList<ChannelListData.Channel> channel = ConfigCache.getMessageChannelCache();
            if (!ListUtils.isEmpty(channel)) {
                showRemoteData(channel);
            } else {
                fetchRemote();
            }
        }
    }

    /**
     *
     * @param notFoundThenFetch 本地缓存没有的话，请求远程数据
     */
    public final void showLocalData(ArrayList<ChannelListData.ChannelWithTags> local, boolean notFoundThenFetch) {
        // Stays false when no entry has channel id 1, which sends control to the fallback below.
        boolean findMessageChannel=false;
        for (int i = 0; i < local.size(); i++) {
            //找到 id 为 1 的频道的标签
            if (local.get(i).getChannelId() == 1) {
                ArrayList<ChannelListData.ChannelTag> tags = local.get(i).getTags();
                ArrayList<TagItem> tagItems = new ArrayList<>();
                for (int j = 0; j < tags.size(); j++) {
                    TagItem item = new TagItem(tags.get(j).getTagId(),tags.get(j).getName());
                    tagItems.add(item);
                }

                // A channel 1 entry with no tags is treated like a missing one: fetch when
                // allowed, otherwise show the error.
                if (ListUtils.isEmpty(tagItems)){
                    if (notFoundThenFetch){
                        fetchRemote();
                    }else {
                        if (getView()!=null)
                            getView().showError(true, null);
                    }
                }else {
                    if (getView() != null) {
                        getView().showTags(tagItems);
                    }
                }
                // Only the first entry with channel id 1 is used; the loop stops here.
                findMessageChannel=true;
                break;
            }
        }
        if (!findMessageChannel){
            if (notFoundThenFetch){
                fetchRemote();
            }else {
                if (getView()!=null)
                    getView().showError(true, null);
            }
        }
    }

    public final void scrollToItem(int pos) {
        if (getView() != null) {
            getView().showPosition(pos);
        }
    }


    @Override
    public void onRequestSuccess(BaseEntity t) {
        if (t.isSuccess()) {
            if (getView()!=null){
                // The result is passed to showTags as a tag list with no type check.
                getView().showTags((List<TagItem>) t.getResult());
            }
        } else {
            if (getView()!=null)
                getView().showError(true, null);
        }
    }

    public final void showEmpty(){
        if (getView()==null)
            return;
        getView().showError(true, null);
    }




    /**
     * @param tagName  标签
     */
    public void selectItem(String tagName,List<TagItem> items) {
        // Returns silently for a null list, an empty name, or the literal text "null".
        if (items == null || TextUtils.isEmpty(tagName) || "null".equals(tagName))
            return;
        for (int i=0;i<items.size();i++){
            // Matches the exact name and scrolls to the first hit, e.g. tags [A, B, B] with "B"
            // scroll to position 1.
            if (tagName.equals(items.get(i).getTagName())){
                scrollToItem(i);
                return;
            }
        }
    }
}
