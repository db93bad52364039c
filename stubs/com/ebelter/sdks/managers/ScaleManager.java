// Stand-in for the Ebelter scale SDK's connection manager (com.ebelter.sdks.managers.ScaleManager):
// startWork connects (GATT) to the scale at the address it must connect to and reports connecting,
// connected and disconnected; the adapter's on/off changes go to the station listeners. The scale
// sends its weighing (weight, fat, impedance) in its maker's own protocol, which this stand-in does
// not read: the host (or a test) hands the scale its weighing with putMeasurement, and each manager
// working on that scale's address gets it on its measure callback. The app computes the body
// composition from such a reading itself.
package com.ebelter.sdks.managers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ebelter.sdks.enums.ProductStyle;
import com.ebelter.sdks.interfaces.IBlueStationListener;
import com.ebelter.sdks.interfaces.IConnectStationCallback;
import com.ebelter.sdks.interfaces.IMeasureResultCallback;

import com.ebelter.sdks.bean.scale.ScaleMeasureResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("MissingPermission")
public class ScaleManager {
    private static final List<ScaleManager> working = new CopyOnWriteArrayList<>();
    private final Context context;
    private final List<IBlueStationListener> stationListeners = new CopyOnWriteArrayList<>();
    private IConnectStationCallback connectCallback;
    private IMeasureResultCallback measureCallback;
    private String mustConnectAddress;
    private BluetoothGatt gatt;
    private boolean receiverRegistered;
    private boolean isWorkFlag;
    private boolean isConnected;
    private String connectAddrss;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            for (IBlueStationListener listener : stationListeners) {
                if (state == BluetoothAdapter.STATE_ON) {
                    listener.STATE_ON();
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    listener.STATE_TURNING_ON();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    listener.STATE_OFF();
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    listener.STATE_TURNING_OFF();
                }
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isConnected = true;
                connectAddrss = g.getDevice().getAddress();
                if (connectCallback != null) {
                    connectCallback.onConnected(ProductStyle.BODY_FAT_SCALE, g.getDevice());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnected = false;
                if (connectCallback != null) {
                    connectCallback.onDisConnected(ProductStyle.BODY_FAT_SCALE);
                }
            }
        }
    };

    public ScaleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConnectStationCallback(IConnectStationCallback callback) {
        connectCallback = callback;
    }

    public void setMeasureResultCallback(IMeasureResultCallback callback) {
        measureCallback = callback;
    }

    public void addBluetoothStationListener(IBlueStationListener listener) {
        stationListeners.add(listener);
        if (!receiverRegistered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public void removeBluetoothStationListener(IBlueStationListener listener) {
        stationListeners.remove(listener);
    }

    public void setMustConnectBlueAddress(String address) {
        mustConnectAddress = address;
    }

    public boolean isWorkFlag() {
        return isWorkFlag;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public String getConnectAddrss() {
        return connectAddrss;
    }

    public void startWork() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        String address = colonAddress(mustConnectAddress);
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        isWorkFlag = true;
        working.add(this);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (connectCallback != null) {
            connectCallback.onConnecting(ProductStyle.BODY_FAT_SCALE, device);
        }
        gatt = device.connectGatt(context, false, gattCallback);
    }

    // The app stores a scale's address without colons ("AABBCCDDEEF1"); both forms name the scale.
    private static String colonAddress(String address) {
        if (address == null) {
            return null;
        }
        String hex = address.replace(":", "").toUpperCase(java.util.Locale.ROOT);
        if (hex.length() != 12) {
            return address;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                out.append(':');
            }
            out.append(hex, i, i + 2);
        }
        return out.toString();
    }

    public void stopWork() {
        isWorkFlag = false;
        working.remove(this);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        isConnected = false;
    }

    public void exit() {
        stopWork();
        stationListeners.clear();
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The scale at this address weighs someone: the weighing goes to the measure callback of each
     * manager working on that address. Returns how many managers got it.
     */
    public static int putMeasurement(String address, float weight, float fat, float impedance) {
        int delivered = 0;
        for (ScaleManager manager : working) {
            if (colonAddress(address).equals(colonAddress(manager.mustConnectAddress)) && manager.measureCallback != null) {
                ScaleMeasureResult result = new ScaleMeasureResult();
                result.bluetoothAddress = manager.mustConnectAddress;
                result.weight = weight;
                result.fat = fat;
                result.resistance = impedance;
                manager.measureCallback.onReceiveMeasureResult(result);
                delivered++;
            }
        }
        return delivered;
    }
}
