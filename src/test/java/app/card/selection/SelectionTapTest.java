/*
 * Drives MainActivity under Robolectric. show() marks the guide as done, stores a signed-in user,
 * starts the activity and hands it a selection card bundle, then picks the home MainFragment and
 * the card inside CardContainerFragment. The tests click a row, or a filter in the card's popup,
 * and read the chat adapter's last item to see which question went out. The activity and the
 * sticky ServerInComingEvent outlive a test unless endTheMainScreen removes them.
 */
package app.card.selection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.fragment.MainFragment;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import com.ralnevex.voicelib.data.BaseData;
import org.greenrobot.eventbus.EventBus;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import app.card.bundle.CardArguments;

/** A choice answer on the main screen: what the user taps on it is asked as the next question. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTapTest {
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * Set by show() while it walks the fragments, and asked() reads its chat adapter, so show()
     * must run before asked().
     */
    private MainFragment home;

    /** The main screen ends with the test, and the question it sent is dropped: later tests' voice services would answer it. */
    @After
    public void endTheMainScreen() {
        if (screen != null) screen.destroy();
        EventBus.getDefault().removeStickyEvent(ServerInComingEvent.class);
    }

    /** The card of the answer on the main screen, as after the guide, signed in (test state). */
    private Fragment show(Bundle answer) {
        // Both preferences are set before the activity is built, so the state is already in place
        // when the activity starts.
        SPUtils.putBoolean("app_first", false);
        UserManager.updateUser("{\"membId\":42,\"token\":\"t1\"}");
        main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Runs the tasks queued during activity setup before the card is shown.
        shadowOf(Looper.getMainLooper()).idle();
        main.showCardFragment(answer, false);
        // Advances the main looper by two seconds of fake time so delayed work for showing the
        // card runs; a plain idle() would only run tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment card = null;
        // If several fragments match, the last one in the manager's list wins; card stays null
        // when no CardContainerFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) home = (MainFragment) f;
            if (f instanceof CardContainerFragment) card = ((CardContainerFragment) f).getCurrentFragment();
        }
        return card;
    }

    /** The question that stands last in the chat. */
    private String asked() {
        // Assumes the adapter holds at least one item; with zero items the index would be -1.
        return home.getMAdapter().getItem(home.getMAdapter().getItemCount() - 1).getContent();
    }

    @Test
    public void tappedRowIsAskedAsTheNextQuestion() {
        Fragment card = show(CardArguments.INSTANCE.newsSelectionBundle(65537, "你想选哪个",
                new ArrayList<>(Arrays.asList("张三", "李四")), null));
        RecyclerView rows = card.requireView().findViewById(R.id.rv_list);
        // A RecyclerView creates no view holders until it is measured and laid out; the 1000 by
        // 2000 bounds give both rows room, so position 1 has a holder to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the question goes out (a pending answer) and stands last in the chat
        assertEquals(home.getPendingId(), (Long) home.getMAdapter().getItem(home.getMAdapter().getItemCount() - 1).getTime());
        // Tapping position 1 asks select_format_d formatted with 2, so the question carries the
        // row's 1-based number.
        assertEquals(main.getString(R.string.select_format_d, 2), asked());
    }

    @Test
    public void aNewsFilterTappedIsAskedInTheAnswersForm() {
        BaseData.DescriptionData description = new BaseData.DescriptionData();
        description.filters = Arrays.asList("科技", "体育");
        // The tapped filter's name is put into this %s template, so tapping the second filter
        // should give that name followed by the template's suffix.
        description.default_input = "%s新闻";
        Fragment card = show(CardArguments.INSTANCE.newsSelectionBundle(327681, "新闻",
                new ArrayList<>(Arrays.asList("头条新闻一", "头条新闻二")), description));
        card.requireView().findViewById(R.id.ll_more).performClick();
        // The filters open in a PopupWindow reached through ll_more, and tap() searches that
        // window's view tree for the filter's text.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "体育");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("体育新闻", asked());
    }

    /**
     * Depth-first search: it clicks the first TextView whose text equals the given text and stops
     * there. It returns false when nothing matches, and it only descends into ViewGroups.
     */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
