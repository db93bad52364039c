package com.ralnevex.router.event;

/**
 * Network state: Wi-Fi and mobile data, each connected or not.
 */
public class NetworkConnEvent {

    public enum WifiState {
        WIFI_CONNECT, WIFI_DISCONNECT
    }

    public enum _4GState {
        _4G_CONNECT, _4G_DISCONNECT
    }

    public WifiState mWifiState;
    public _4GState _m4GState;

    public NetworkConnEvent(WifiState wifiState, _4GState m4GState) {
        this.mWifiState = wifiState;
        this._m4GState = m4GState;
    }
}
