// Stands in for com.amap.api.location.AMapLocationClient of the AMap location SDK (served inside
// navi-3dmap 10.0.800), the phone's position. The served client locates through AMap's own service
// and refuses to until the user has agreed to its privacy terms, calls that the SDK the app was
// written for did not have and that the app never makes. This one asks the Android location service
// for the last fix of its GPS provider and hands it to the listener as an AMapLocation, on the main
// thread as the SDK does; with the option's address (the default) it adds the province, city and
// district that the device's geocoder gives for the fix, when it has one. No fix gives the SDK's
// "not enough satellites" error, a refused location permission its permission error. A start gives
// one fix, and another each interval unless the option asks for one only. Only the members that the
// app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(this::locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) return;
        AMapLocation location = lastFix();
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(this::locate, option.getInterval());
        }
        if (listener != null) listener.onLocationChanged(location);
    }

    private AMapLocation lastFix() {
        Location fix;
        try {
            fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return failed(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage());
        }
        if (fix == null) {
            return failed(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no GPS fix");
        }
        AMapLocation location = new AMapLocation(fix);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    location.setProvince(found.get(0).getAdminArea());
                    location.setCity(found.get(0).getLocality());
                    location.setDistrict(found.get(0).getSubLocality());
                }
            } catch (java.io.IOException e) {
                // no address: the fix alone
            }
        }
        return location;
    }

    private static AMapLocation failed(int code, String info) {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
