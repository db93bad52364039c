/*
 * Base for the page widgets of an offline map screen. Subclasses build their layout, set up views,
 * load data and release resources. The base keeps the owning activity for dp conversion and for
 * returning to the map. setActivity must run before showMapScreen, and before px if density
 * scaling is wanted.
 */
package app.map.base;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

/**
 * Base class for all page widgets
 *
 * 页面控制基类
 */

public abstract class MapPageBase {

    /**
     * dp 转 px，未绑定页面时直接取整
     */
    public final int px(float dp) {
        // Without an activity the dp value is only truncated. With one it scales by densityDpi /
        // 160 and rounds half up, so 10 dp at 480 dpi gives 30 px.
        int retV = (int) dp;
        if (activity!=null){
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            return (int) (dp * (dm.densityDpi / 160f)
                    + 0.5f);
        }
        return retV;
    }

    /**
     * 页面对象
     */
    public OfflineMapActivity activity = null;
    /**
     * 初始化页面内容
     */
    abstract public void initData();
    /**
     * 设置页面Layout
     */
    abstract public void setupView(View root);

    abstract public void release();
    /**
     * 创建ViewLayout
     */
    abstract public RelativeLayout createLayout();
    /**
     * 是否支持
     */
    public boolean isSupported(){
        return true;
    }
    /**
     * 返回到地图页面
     */
    public final void showMapScreen() {
         activity.showScr();
    }
    /**
     * 设置页面所属的Activity
     */
    public final void setActivity(OfflineMapActivity activity) {
        this.activity = activity;
    }

}
