/*
 * Page view contract that receives one entity together with a code string.
 */
package app.ui.view;

import app.view.PageView;
import com.ralnevex.common.base.entity.BaseEntity;

public interface EntityView extends PageView {

    void showEntity(BaseEntity entity, String code);
}
