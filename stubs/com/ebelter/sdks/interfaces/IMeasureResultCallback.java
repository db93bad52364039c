// Stand-in for the Ebelter scale SDK's measurement callback: one finished weighing of the connected
// scale (weight, body fat and impedance as resistance in a ScaleMeasureResult).
package com.ebelter.sdks.interfaces;

import com.ebelter.sdks.bean.scale.ScaleMeasureResult;

public interface IMeasureResultCallback {
    void onReceiveMeasureResult(ScaleMeasureResult result);
}
