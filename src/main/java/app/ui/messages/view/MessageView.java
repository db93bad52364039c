/*
 * View contract that adds one call to BaseView, which receives the loaded message list.
 */
package app.ui.messages.view;

import app.view.BaseView;
import com.ralnevex.entity.MessageEntity;

import java.util.List;

public interface MessageView extends BaseView {

    void showMessages(List<? extends MessageEntity> allMessages);

}
