/*
 * Checks that a card container built from a joke card's argument bundle shows that card. The
 * container is added to a plain FragmentActivity, and its current child fragment must be a
 * JokeFragment showing the bundled text. The container's own title row must show the joke title
 * string.
 */
package com.ralnevex.main.function.main.fragment

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.card.bundle.CardArguments
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.joke.fragment.JokeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardContainerFragmentTest {

    @Test
    fun jokeCardBuiltFromItsBundleShowsInTheContainer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // As CardContainerActivity.restoreState does: the container from the card's bundle.
        val container = CardContainerFragment.newInstance(CardArguments.INSTANCE.jokeBundle("Two fish in a tank.", "7"))
        // commitNow attaches the container at once; the looper idle that follows runs any work the
        // container posts, such as adding its child card.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val card = container.getCurrentFragment()
        assertTrue(card is JokeFragment)
        assertEquals("Two fish in a tank.", card!!.requireView().findViewById<TextView>(R.id.tv_joke_content).text.toString())
        assertEquals(activity.getString(R.string.joke_title),
            container.requireView().findViewById<TextView>(R.id.tv_card_title).text.toString())
    }
}
