package app.service.view;

import app.view.BaseView;

/**
 * 数据加载接口 （带进度）
 */
public interface ProgressLoadView<T> extends BaseView {
    /**
     * 加载出错
     */
    void onError();

    /**
     * 结果加载完成
     */
    void onSuccess();

    /**
     * 加载失败
     */
    void onFailure();

    /**
     * 进度更新
     */
    void onProgress(long progress);

    /**
     * 添加
     */
    void addItem(T data);

    /**
     * 修改选项的数据
     */
    void updateItem(T data);

    /**
     * 删除
     */
    void removeItem(T data);
}
