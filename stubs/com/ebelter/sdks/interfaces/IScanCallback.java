// Stand-in for the Ebelter scale SDK's scan callback (com.ebelter.sdks.interfaces.IScanCallback).
package com.ebelter.sdks.interfaces;

import android.bluetooth.BluetoothDevice;

public interface IScanCallback {
    void beforeScan();

    void scanOneDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

    void overScan();
}
