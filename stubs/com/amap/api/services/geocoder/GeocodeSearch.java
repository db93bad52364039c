// Stands in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK (served 9.7.1),
// whose reverse lookups are answered by AMap's servers, which can't be had here (the served class
// also refuses to run without the privacy consent calls that the app never makes). This one answers
// the query's point with the address that the device's geocoder (android.location.Geocoder) gives
// for it, as the location client's stand-in does: the address line as the formatted address, with
// the country, province, city and district; an empty address when the geocoder has none. No city
// code: the device's geocoder does not know AMap's. Only the members that the app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public final class GeocodeSearch {
    private final Context context;

    public GeocodeSearch(Context context) throws AMapException {
        this.context = context.getApplicationContext();
    }

    public final RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("");
        LatLonPoint point = query.getPoint();
        if (point == null || !Geocoder.isPresent()) return address;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address place = found.get(0);
                if (place.getMaxAddressLineIndex() >= 0 && place.getAddressLine(0) != null) {
                    address.setFormatAddress(place.getAddressLine(0));
                }
                address.setCountry(place.getCountryName());
                address.setProvince(place.getAdminArea());
                address.setCity(place.getLocality());
                address.setDistrict(place.getSubLocality());
            }
        } catch (java.io.IOException e) {
            // no address: an empty one
        }
        return address;
    }
}
