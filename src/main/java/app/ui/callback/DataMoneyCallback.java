/*
 * Declares view callbacks for a balance update with a mobile string, a sync start, and sync
 * outcomes carrying WeChatBinds or WeChatMoney. It also has a static helper that can replace the
 * mobile argument with a default.
 */
package app.ui.callback;

import app.exchange.entity.WeChatBinds;
import app.exchange.entity.WeChatMoney;
import app.exchange.entity.WeChatOverMoney;
import app.view.BaseView;

public interface DataMoneyCallback extends BaseView{
    void upDataMoney(WeChatOverMoney money, String mvobileX);
    void onSyncStart();
    void onSyncResult(WeChatBinds error);
    void onSyncError(WeChatMoney money);

    // Default-arguments bridge: bit 2 of the mask selects the default "" for the second argument
    public final class DataMoneyDefaults {
        public static void upDataMoney(DataMoneyCallback dataMoneyCallback, WeChatOverMoney weChatOverMoney, String mobile, int i, Object obj) {
            // A non-null marker throws UnsupportedOperationException. When mask bit 2 is set, the
            // mobile passed in is discarded.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upDataMoney");
            }
            if ((i & 2) != 0) {
                mobile = "";
            }
            dataMoneyCallback.upDataMoney(weChatOverMoney, mobile);
        }
    }
}
