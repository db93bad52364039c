/*
 * Drives MDialogAct through Robolectric to check stacked dialogs. Each dialog is asked for through
 * showDialog and is gathered from the application's started activities. Each is opened as its own
 * activity and records its button and dismiss callbacks in one shared list. The order of that list
 * shows which dialog's listeners fired and when.
 */
package com.ralnevex.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralnevex.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Dialogs shown one over another through MDialogAct. */
@RunWith(RobolectricTestRunner.class)
public class MDialogActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    /**
     * The OK button records the bare message and the dismiss records it prefixed with 关. The
     * shared list thus shows both which dialog answered and whether it was a click or a close.
     */
    private MDialogAct.DialogEntity entity(String message) {
        return MDialogAct.DialogEntity.create().setMessage(message).setOkStr("确定")
                .setPositiveListener(v -> heard.add(message)).setDismissListener(v -> heard.add("关" + message));
    }

    /** The dialogs asked for, in the order they were asked for. */
    private List<Intent> asked() {
        List<Intent> all = new ArrayList<>();
        // Drains every start request the application has queued, stopping at the first null.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) all.add(next);
        // Sorting on the key_index extra puts the dialogs in the order they were asked for,
        // whatever order they were started in; an intent without the extra counts as 0.
        all.sort(Comparator.comparingLong(i -> i.getLongExtra("key_index", 0)));
        return all;
    }

    private static ActivityController<MDialogAct> open(Intent asked) {
        // setup runs the activity through create, start and resume, so its views exist before they
        // are read or clicked.
        return Robolectric.buildActivity(MDialogAct.class, asked).setup();
    }

    private static String message(ActivityController<MDialogAct> dialog) {
        return ((TextView) dialog.get().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    @Test
    public void eachStackedDialogKeepsItsOwnButtonsAndAQueuedOneOutlivesAnEarlierOne() {
        // made in the same moment; the first two shown, the later one over the earlier
        MDialogAct.showDialog(app, entity("一"));
        MDialogAct.showDialog(app, entity("二"));
        MDialogAct.showDialog(app, entity("三").setCustomContent(new TextView(app)));
        List<Intent> asked = asked();
        ActivityController<MDialogAct> first = open(asked.get(0));
        ActivityController<MDialogAct> second = open(asked.get(1));
        assertEquals("一", message(first));
        assertEquals("二", message(second));
        // The second dialog is answered and closed before the first. The expected list shows each
        // click and close reaching its own entity's listeners, not those of the last dialog shown.
        second.get().findViewById(R.id.bt_dialog_ok).performClick();
        second.pause().stop().destroy();
        first.get().findViewById(R.id.bt_dialog_ok).performClick();
        first.pause().stop().destroy();
        assertEquals(List.of("二", "关二", "一", "关一"), heard);

        // the third opens after them, with its own content, and is turned
        heard.clear();
        ActivityController<MDialogAct> third = open(asked.get(2));
        assertEquals("三", message(third));
        // Recreating stands for a rotation, and the empty list after it shows that it neither
        // clicks nor dismisses.
        third.recreate();
        assertEquals(List.of(), heard);
        // After the recreate, OK still reaches the third dialog's own listeners.
        third.get().findViewById(R.id.bt_dialog_ok).performClick();
        third.pause().stop().destroy();
        assertEquals(List.of("三", "关三"), heard);
    }
}
