/*
 * View contract for route planning. The implementer shows a search result, places a POI marker,
 * lists and selects navigation modes, selects a bus path by index, and starts route calculation
 * for a mode and an origin–destination pair.
 */
package app.navigation.route.view;

import app.view.BaseView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.ralnevex.main.function.aicards.navigation.presenter.RouteCalculatePresenter;

public interface RouteView extends BaseView {
    void showRoute(RouteResult routeResult);
    void selectBusPath(int position);
    void showPoiMarker(LatLonPoint latLng, String fateName);
    void calculateRoute(RouteCalculatePresenter.NaviMode naviMode, RouteSearch.FromAndTo fromAndTo);
    void showRouteModes(int[] naviModes);
    void selectNaviMode(int naviMode);
}
