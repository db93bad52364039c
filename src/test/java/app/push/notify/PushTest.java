/*
 * Checks how push messages given as JSON are handled. The first test registers on the EventBus,
 * waits until Services has the application as its context, hands two messages in through
 * ConfigStore.setKey and waits for a MessageListChangeEvent. It then checks the stored messages
 * and binds the first row of MessageActivity's list. The other two tests hand one message to
 * PushHost.deliver and look among the sent broadcasts for one addressed to MyNotificationReceiver,
 * reading its MessageEntity out of the "pfpi" bundle.
 */
package app.push.notify;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.message.activity.MessageActivity;
import com.ralnevex.main.push.MyNotificationReceiver;
import com.ralnevex.umpush.PushHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.ralnevex.main.function.main.event.MessageListChangeEvent;

import app.config.ConfigStore;
import app.dao.Services;
import core.router.service.provider.ServiceProvider;

/** Messages handed in by the push host: kept for the message centre, or passed to the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * SOLAR_TERM and OPERATE carry their payload inside data.params under a named object, while
     * TRAVEL keeps its content directly in data.
     */
    private static final String SOLAR_TERM = "{\"type\":2,\"messageType\":19,\"uuid\":\"u-19\",\"data\":{\"params\":"
            + "{\"solarTerm\":{\"title\":\"立春\",\"content\":\"春天到了\",\"newsType\":1}}}}";
    private static final String TRAVEL = "{\"type\":2,\"messageType\":29,\"uuid\":\"u-29\",\"data\":"
            + "{\"content\":\"明天有雨，记得带伞\",\"params\":{\"route\":\"weather\"}}}";
    /**
     * This message has content and a url but no page id field.
     */
    private static final String OPERATE = "{\"type\":2,\"messageType\":15,\"uuid\":\"u-15\",\"data\":{\"params\":"
            + "{\"operatePush\":{\"content\":\"新的健康课程上线了\",\"url\":\"http://127.0.0.1/course\"}}}}";

    /**
     * Opened by the first list-change event; JUnit makes a new instance for each test, so each
     * test starts with a fresh latch.
     */
    private final CountDownLatch listChanged = new CountDownLatch(1);

    @Subscribe
    public void onListChanged(MessageListChangeEvent event) {
        listChanged.countDown();
    }

    @Test
    public void aMessageReceivedAwayIsShownInTheMessageCentre() throws Exception {
        // Registering before any message is handed in ensures the change event cannot be missed.
        EventBus.getDefault().register(this);
        // Identity comparison: the wait ends only once the app's own Application object is set.
        for (Deadline limit = Deadline.minute(); limit.open() && Services.appContext != RuntimeEnvironment.getApplication(); ) {
            Thread.sleep(50); // the app's databases open on its start thread
        }
        // the push module hands a message over this way while the app is not in front
        // (the solar-term message is for active members only: dropped for a new user)
        ServiceProvider.get(ConfigStore.class).setKey(SOLAR_TERM);
        ServiceProvider.get(ConfigStore.class).setKey(TRAVEL);
        for (Deadline limit = Deadline.minute(); limit.open() && listChanged.getCount() > 0; ) { // posted once the message is stored
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only one entry is expected, the travel message, whose content is checked on the row
        // below, and it is read back with type 10012.
        List<MessageEntity> stored = Services.getMessageService().getRecentMessages();
        assertEquals(1, stored.size());
        assertEquals(Integer.valueOf(10012), stored.get(0).getMessageType());

        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = centre.findViewById(R.id.rv_message_list);
        // The list is filled asynchronously, so the loop waits for an adapter holding at least one
        // item.
        for (Deadline limit = Deadline.minute(); limit.open() && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        // Building and binding row 0 directly reads its text without relying on a layout pass.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        TextView content = row.itemView.findViewById(R.id.tv_message_item_content);
        assertEquals("明天有雨，记得带伞", content.getText().toString().trim()); // the row ends in room for its arrow
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aMessageReceivedInFrontGoesToTheNotificationReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushHost.INSTANCE.deliver(app, TRAVEL);
        Intent sent = null;
        for (Deadline limit = Deadline.minute(); limit.open() && sent == null; ) {
            Thread.sleep(50);
            // getBroadcastIntents returns every broadcast sent so far, so the last matching one is
            // kept; sent stays null if none matched within the minute.
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if (b.getComponent() != null && b.getComponent().getClassName().equals(MyNotificationReceiver.class.getName())) sent = b;
            }
        }
        MessageEntity entity = sent.getBundleExtra("pfpi").getParcelable("message_entity");
        assertEquals("明天有雨，记得带伞", entity.getContent());
    }

    @Test
    public void anOperationalMessageWithoutAPageIdStillReachesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This follows the same path as the previous test, with a message that lacks a page id.
        PushHost.INSTANCE.deliver(app, OPERATE);
        Intent sent = null;
        for (Deadline limit = Deadline.minute(); limit.open() && sent == null; ) {
            Thread.sleep(50);
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if (b.getComponent() != null && b.getComponent().getClassName().equals(MyNotificationReceiver.class.getName())) sent = b;
            }
        }
        MessageEntity entity = sent.getBundleExtra("pfpi").getParcelable("message_entity");
        assertEquals("新的健康课程上线了", entity.getContent());
    }
}
