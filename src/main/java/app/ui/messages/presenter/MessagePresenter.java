/*
 * Loads recent messages off the main thread and passes them to the view. loadMessages shows a
 * loading state and reads the messages on a ThreadPool worker. It then posts back to the UI
 * thread, which hides the loading state and shows either the list or an empty placeholder. In the
 * same worker run, old messages are deleted, guarded by a date flag kept in shared preferences.
 * The view may be gone by the time results arrive, so each access checks it for null.
 */
package app.ui.messages.presenter;

import android.text.TextUtils;

import app.dao.MessageService;
import app.dao.Services;
import app.ui.messages.view.MessageView;
import app.view.BaseView;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.utils.thread.ThreadPool;

import java.util.Collection;
import java.util.List;

public final class MessagePresenter extends BasePresenter<Object, MessageView> {

    public MessagePresenter(final MessageView view) {
        super(view);
    }

    // Gives the anonymous runnables access to the presenter's view.
    public static final MessageView getViewOf(MessagePresenter presenter) {
        return presenter.getView();
    }

    public final void loadMessages() {
        MessageView view = getViewOf(this);
        if (view != null) {
            BaseView.ViewDefaults.showLoading(view, false, null, 3, null);
        }

        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                MessageService messageService = Services.getMessageService();
                final List<? extends MessageEntity> messages = messageService.getRecentMessages();

                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is fetched again because it may have been detached while the
                        // worker ran.
                        MessageView view = getViewOf(MessagePresenter.this);
                        if (view != null) {
                            view.hideLoading();
                            Collection<?> collection = messages;
                            // A null result is handled the same as an empty one and shows the
                            // placeholder.
                            if (collection == null || collection.isEmpty()) {


                                view.showEmpty(R.mipmap.pager_no_notify_data, MainApplication.Companion.getApplication().getString(R.string.no_notify_msg));
                            } else {
                                view.showMessages(messages);
                            }
                        }
                    }
                });
                // Old messages are cleaned up at most once per day.
                String current = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
                // Example: if the flag holds yesterday's date, it differs from today's, so it is
                // overwritten and the delete runs, and later calls on the same day skip it. The
                // flag is written before the delete, so a delete that fails is not tried again
                // that day.
                if (!TextUtils.equals(SPUtils.getString("sp_delete_message_flag", ""), current)) {
                    SPUtils.putString("sp_delete_message_flag", current);
                    Services.getMessageService().deleteOldMessages();
                }
            }
        });

    }

    /**
     * start and the two request callbacks are empty, so the view receives data only through
     * loadMessages.
     */
    @Override
    public void start() {
    }


    @Override
    public void onRequestFail(int code, String message) {
    }

    @Override
    public void onRequestSuccess(Object result) {
    }
}
