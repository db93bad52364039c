// Stands in for com.amap.api.navi.model.AMapNaviInfo of the older AMap navi SDK: the served navi
// 10.0.800 no longer has it and never delivers it, so it is only the parameter type of the
// listeners' old onNaviInfoUpdated(AMapNaviInfo) callback.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
