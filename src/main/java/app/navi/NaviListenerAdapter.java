/*
 * Gives empty bodies for the AMapNaviListener callbacks, so a navigation screen can extend this
 * class and override only the events it cares about. Each shown method does nothing, so an event a
 * subclass does not override is silently dropped. The class keeps no state, and nothing constrains
 * the order in which the navigation library calls these methods.
 */
package app.navi;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Abstract so it is only ever used through a subclass; nothing here needs to be filled in, and any
 * override replaces a no-op.
 */
public abstract class NaviListenerAdapter implements AMapNaviListener {
	@Override
	public void notifyParallelRoad(int parallelRoadType) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

	}

	public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int wayPointIndex) {

	}

	/**
	 * Left empty like the success case below, so a subclass that must react to routing has to
	 * override both methods.
	 */
	@Override
	public void onCalculateRouteFailure(AMapCalcRouteResult result) {

	}

	@Override
	public void onCalculateRouteSuccess(AMapCalcRouteResult result) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onGetNavigationText(int type, String text) {

	}

	@Override
	public void onGetNavigationText(String text) {

	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onStartNavi(int type) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void showCross(AMapNaviCross cross) {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo laneInfo) {

	}

	/**
	 * This overload receives lane data as raw byte arrays next to the lane objects; it is empty,
	 * so a subclass overriding only the single-lane showLaneInfo above will not see these calls.
	 */
	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {

	}

	@Override
	public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {

	}

	@Override
	public void showModeCross(AMapModelCross modelCross) {
	}

	@Override
	public void hideModeCross() {
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
	}

	@Override
	public void onPlayRing(int i) {
	}

	@Override
	public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
	}

	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
	}

	@Override
	public void onGpsSignalWeak(boolean weak) {
	}
}
