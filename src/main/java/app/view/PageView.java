package app.view;

/**
 * Adds a layout resource id and a view setup step to BaseView.
 */
public interface PageView extends BaseView{

    /**
     * 页面布局id
     * @return 布局id
     */
    int getLayoutId();

    /**
     * 初始化视图
     */
    void initView();



}
