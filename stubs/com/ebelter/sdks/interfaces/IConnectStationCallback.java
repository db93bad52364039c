// Stand-in for the Ebelter scale SDK's connection callback
// (com.ebelter.sdks.interfaces.IConnectStationCallback).
package com.ebelter.sdks.interfaces;

import android.bluetooth.BluetoothDevice;

import com.ebelter.sdks.enums.ProductStyle;

public interface IConnectStationCallback {
    void onConnecting(ProductStyle style, BluetoothDevice device);

    void onConnected(ProductStyle style, BluetoothDevice device);

    void onDisConnected(ProductStyle style);
}
