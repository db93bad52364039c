// Stand-in for the Ebelter scale SDK's scanner (com.ebelter.sdks.bases.BlueScan): a Bluetooth LE
// scan through the phone's adapter that reports each advertisement (device, rssi, record) and,
// after the scan time or a stop, overScan. Without an enabled adapter a scan finds nothing and
// ends at once.
package com.ebelter.sdks.bases;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ebelter.sdks.interfaces.IScanCallback;

@SuppressLint("MissingPermission")
public class BlueScan {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IScanCallback scanCallback;
    private long scanTime = 10000;
    private BluetoothLeScanner scanner;
    private boolean isScaningFlag;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanCallback != null) {
                scanCallback.scanOneDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopScanBluetoothDevices();
        }
    };

    private final Fragment owner;

    public BlueScan(Fragment owner) {
        this.owner = owner;
    }

    public void setScanTime(long millis) {
        scanTime = millis;
    }

    public void setScanCallback(IScanCallback callback) {
        scanCallback = callback;
    }

    public boolean isScaningFlag() {
        return isScaningFlag;
    }

    public void startScanBluetoothDevices() {
        if (isScaningFlag) {
            return;
        }
        if (scanCallback != null) {
            scanCallback.beforeScan();
        }
        Context context = owner.getContext();
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (scanCallback != null) {
                scanCallback.overScan();
            }
            return;
        }
        isScaningFlag = true;
        scanner.startScan(leCallback);
        handler.postDelayed(timeout, scanTime);
    }

    public void stopScanBluetoothDevices() {
        handler.removeCallbacks(timeout);
        if (!isScaningFlag) {
            return;
        }
        isScaningFlag = false;
        if (scanner != null) {
            scanner.stopScan(leCallback);
        }
        if (scanCallback != null) {
            scanCallback.overScan();
        }
    }

    public void realse() {
        handler.removeCallbacks(timeout);
    }

    public void exitScan() {
        if (isScaningFlag && scanner != null) {
            scanner.stopScan(leCallback);
        }
        isScaningFlag = false;
        scanner = null;
    }
}
