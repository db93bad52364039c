// Stands in for com.autonavi.tbt.TrafficFacilityInfo of the older AMap navi SDK: the served navi
// 10.0.800 no longer has it and never delivers it, so it is only the parameter type of the
// listeners' old OnUpdateTrafficFacility(TrafficFacilityInfo) callback.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
