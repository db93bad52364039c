/*
 * Tag screen contract: show a list of tags and jump to a position.
 */
package app.health.physique.listener;

import app.view.BaseView;

import java.util.List;

public interface TagView extends BaseView {
    void showTags(List data);

    //显示指定位置
    void showPosition(int position);
}
