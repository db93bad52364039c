/*
 * Drives a route card from end to end. A bundle of card type 18 with one destination goes to
 * CardContainerFragment inside a bare activity, and the first row is tapped. The started intent is
 * then checked for the map app's package and for a route-plan URI built from that destination.
 */
package app.assistant.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Tapping a destination on the route card (type 18) hands it to the map app's route planner. */
@RunWith(RobolectricTestRunner.class)
public class NavigationLauncherTest {

    @Test
    public void aDestinationTappedOnTheRouteCardOpensTheMapAppsRoute() {
        RouteJsonData.RouteData place = new RouteJsonData.RouteData();
        place.to_name = "公园";
        place.route_to_latitude = 39.905;
        place.route_to_longitude = 116.3;
        ArrayList<RouteJsonData.RouteData> list = new ArrayList<>();
        list.add(place);
        Bundle bundle = new Bundle();
        bundle.putInt("f", 18);
        bundle.putParcelableArrayList("key_obj", list);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling the main looper then runs any
        // work the card posted while it loaded.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CardContainerFragment.newInstance(bundle)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = host.findViewById(R.id.rv_list);
        // Without a measure and a layout, the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", opened.getPackage());
        String uri = opened.getData().toString();
        // The URI carries the destination's latitude, longitude and name in that order: 39.905,
        // 116.3 and the to_name.
        assertTrue(uri, uri.startsWith("amapuri://route/plan/?dlat=39.905&dlon=116.3&dname=公园"));
    }
}
