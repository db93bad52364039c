// Stand-in for the Ebelter scale SDK's Bluetooth state listener
// (com.ebelter.sdks.interfaces.IBlueStationListener): one call per adapter state change.
package com.ebelter.sdks.interfaces;

public interface IBlueStationListener {
    void STATE_ON();

    void STATE_TURNING_ON();

    void STATE_OFF();

    void STATE_TURNING_OFF();
}
