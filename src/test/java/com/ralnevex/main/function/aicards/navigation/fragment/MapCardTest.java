/*
 * Builds two cards through CardContainerFragment the way the container does: showCard puts a
 * Bundle, whose int "f" picks the card, into a fresh fragment, commits it synchronously into a
 * plain AppCompatActivity and runs the main looper. The first test checks a place card's header
 * texts and its map. The second gives a bus line with three stops, clicks through to the
 * full-screen line map and backs out of it. Views are found by id or by a recursive search for an
 * exact text.
 */
package com.ralnevex.main.function.aicards.navigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.busInfo.activity.BusInfoMapActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.widget.JaneCardHeaderView;
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The map card (type 40) and the bus line card's full-screen map, as the card container builds them. */
@RunWith(RobolectricTestRunner.class)
public class MapCardTest {

    /**
     * commitNow attaches the fragment before returning and idle runs what its views posted, so
     * callers can search the views straight away.
     */
    private AppCompatActivity showCard(Bundle bundle) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CardContainerFragment.newInstance(bundle)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; a partial match does not
     * count, and hidden views are searched too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aPlaceIsShownOnTheMapCardWithItsText() {
        Bundle bundle = new Bundle();
        bundle.putInt("f", 40);
        // The fifth argument is the text the header's content is expected to hold below; the
        // place's name and coordinates go to the map.
        bundle.putParcelable("location", new MapCardFragment.LocationData(39.9087, 116.3975, "天安门", "", "天安门在这里"));
        AppCompatActivity host = showCard(bundle);
        // The header's title is the map string resource, found by its text among the header's
        // child views.
        assertTrue(shows(host.findViewById(R.id.jane_card_header), host.getString(R.string.map)));
        assertEquals("天安门在这里", ((JaneCardHeaderView) host.findViewById(R.id.jane_card_header)).getContent());
        assertTrue(host.findViewById(R.id.tmv_map).isShown());
    }

    @Test
    public void theBusLineCardOpensTheLineOnAFullScreenMap() {
        BusLineItem line = new BusLineItem();
        ArrayList<BusStationItem> stops = new ArrayList<>();
        // Three stops, named 站0, 站1 and 站2 from the list size at the moment each one is made.
        for (double[] p : new double[][]{{39.90, 116.30}, {39.91, 116.32}, {39.92, 116.34}}) {
            BusStationItem stop = new BusStationItem();
            stop.setLatLonPoint(new LatLonPoint(p[0], p[1]));
            stop.setBusStationName("站" + stops.size());
            stops.add(stop);
        }
        line.setBusStations(stops);
        // The line's path runs only from the first stop to the last, skipping the middle one.
        line.setDirectionsCoordinates(Arrays.asList(stops.get(0).getLatLonPoint(), stops.get(2).getLatLonPoint()));
        BusInfoJsonData.BusInfoData data = new BusInfoJsonData.BusInfoData();
        // Each schedule field is a one-element array; stop_names holds only the two end stops.
        data.bus_start = new String[]{"站0"};
        data.bus_end = new String[]{"站2"};
        data.early_bus = new String[]{"05:30"};
        data.last_bus = new String[]{"23:00"};
        data.mileage = new String[]{"5公里"};
        data.stop_names = new String[]{"站0", "站2"};
        data.bus_line_items = new ArrayList<>(Arrays.asList(line));
        Bundle bundle = new Bundle();
        bundle.putInt("f", 16);
        bundle.putParcelable("key_obj", data);
        bundle.putString("key_content_title", "1路");

        AppCompatActivity host = showCard(bundle);
        // Tapping the map area queues an Intent for the full-screen map instead of starting it.
        host.findViewById(R.id.ll_map).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BusInfoMapActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the queued Intent, so the line data reaches the map screen only through that
        // Intent.
        BusInfoMapActivity map = Robolectric.buildActivity(BusInfoMapActivity.class, opened).setup().get();
        assertTrue(map.findViewById(R.id.tmv_map).isShown());
        // The back button finishes the map screen rather than only hiding something.
        map.findViewById(R.id.iv_back).performClick();
        assertTrue(map.isFinishing());
    }
}
