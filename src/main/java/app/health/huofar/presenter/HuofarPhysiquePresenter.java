/*
 * Shows the habitus list from the Huofar config as selectable items and saves the one the user
 * picks. start gives each config entity an icon, clears its selected flag and hands the list to
 * the view. selectPhysique and toggleSelection set the shared selectedEntity field and redraw one
 * item. submitPhysique sends the selected code, guarded by the requesting flag so one save is in
 * flight at a time, and on success drops the cached habitus and tells the view.
 */
package app.health.huofar.presenter;

import android.view.View;

import app.assistant.bridge.PhysiqueCache;
import app.health.huofar.config.HuofarConfigManager;
import app.health.huofar.view.PhysiqueListView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.stats.upload.StatsUploader;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取体质
 */
public class HuofarPhysiquePresenter extends BasePresenter<HuofarPhysiqueEntity, PhysiqueListView> {
    public HuofarPhysiquePresenter(PhysiqueListView pageView) {
        super(pageView);
    }

    @Override
    public void start() {
        // Icons and selection flags are set on these entities in place, and selectedEntity is
        // cleared so no earlier choice survives a restart.
        List<HuofarPhysiqueEntity> physiqueEntities = HuofarConfigManager.getConfig().getHabitus();
        selectedEntity = null;
        for (int i = 0; i < physiqueEntities.size(); i++) {
            HuofarPhysiqueEntity physiqueEntity = physiqueEntities.get(i);
            physiqueEntity.setIconRes(iconForCode(physiqueEntity.getCode()));
            physiqueEntity.setSelected(false);
        }
        if (getView() != null)
            getView().showPhysiqueList(physiqueEntities);
    }

    @Override
    public void onRequestSuccess(HuofarPhysiqueEntity entity) {

    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {

    }

    public void submitPhysique() {
        // Nothing is sent without a choice, and a second tap while a save is pending is ignored.
        if (selectedEntity == null || requesting)
            return;
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }

        if (getView() != null) {
            requesting = true;
            StatsUploader.report(100072);
            // The code is read once here so the stats report in the callback names the code that
            // was sent, even if the selection changes meanwhile.
            String code = selectedEntity.getCode();
            ApiRequests.saveHabitus(code, "", new ResultCallback<BaseEntity<Object>>() {
                @Override
                public void onSuccess(BaseEntity<Object> response) {
                    // Cleared before the detach check so a later submit is not blocked after the
                    // page goes away.
                    requesting = false;
                    if (isViewDetached()
                    ) {
                        return;
                    }
                    if (response.isSuccess()) {
                        Map<String, Object> extraMap = new HashMap<>();
                        extraMap.put("type", "0");
                        extraMap.put("tz", code);
                        StatsUploader.reportWithExtra(100101, extraMap);
                        PhysiqueCache.getInstance().clearHabitusCache();
                        if (getView() != null) getView().onPhysiqueSaved();
                    } else {
                        // 200 marks a refusal by the server: onFail then shows the server's
                        // description instead of the generic network message.
                        onFail(200, response.getDescription());
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    requesting = false;
                    if (isViewDetached()) {
                        return;
                    }
                    if (errorCode == 200) {
                        ToastUtil.showCustomToast(errorMsg);
                    } else {
                        ToastUtil.showNetworkErrorMsg();
                    }
                }
            });
        }
    }

    public HuofarPhysiqueEntity selectedEntity;

    /**
     * Maps a code to its icon ignoring case; null and unknown codes fall through to the A icon,
     * e.g. "c" gives icon_physique_c and "Z" gives icon_physique_a.
     */
    public int iconForCode(String code) {
        if (code == null) {
            code = "A";
        }
        switch (code.toUpperCase()) {
            default:
            case "A":
                return R.mipmap.icon_physique_a;
            case "B":
                return R.mipmap.icon_physique_b;
            case "C":
                return R.mipmap.icon_physique_c;
            case "D":
                return R.mipmap.icon_physique_d;
            case "E":
                return R.mipmap.icon_physique_e;
            case "F":
                return R.mipmap.icon_physique_f;
            case "G":
                return R.mipmap.icon_physique_g;
            case "H":
                return R.mipmap.icon_physique_h;
            case "I":
                return R.mipmap.icon_physique_i;
        }
    }

    public void selectPhysique(HuofarPhysiqueEntity entity, int position) {
        selectedEntity = entity;
        if (getView() != null)
            getView().showPhysiqueItem(selectedEntity, position, false, null);
    }

    public boolean requesting = false;

    public void toggleSelection(View v, HuofarPhysiqueEntity entity, int adapterPosition) {
        // Compares by identity: tapping the selected entity clears the selection and the view gets
        // null, tapping another one replaces it.
        if (selectedEntity == entity) {
            selectedEntity = null;
        } else {
            selectedEntity = entity;
        }
        if (getView() != null)
            getView().showPhysiqueItem(selectedEntity, adapterPosition, true, v);
    }

}
