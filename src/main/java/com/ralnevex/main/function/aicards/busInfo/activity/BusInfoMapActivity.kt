/*
 * Shows one of two things on an AMap map: a bus line drawn by a BusLineOverlay, or a single
 * labelled marker for a location. Callers start it through startBusLine or startLocation, which
 * put the data under the intent keys that initData checks. The TextureMapView is driven by hand:
 * the activity passes its own onCreate, onResume, onPause, onSaveInstanceState and onDestroy to
 * the view. The view's onCreate runs in initData before the map is read.
 */
package com.ralnevex.main.function.aicards.busInfo.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.health.check.presenter.NoopPresenter
import app.navigation.map.overlay.BusLineOverlay
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.busline.BusLineItem
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import kotterknife.bindOptionalView

class BusInfoMapActivity : BaseActivity<NoopPresenter>() {
    /**
     * Optional binding, so the map view is null if the layout lacks R.id.tmv_map, and every map
     * call below is skipped.
     */
    val mMapView: TextureMapView? by bindOptionalView(R.id.tmv_map)
    val mBack: ImageView? by bindOptionalView(R.id.iv_back)

    override fun getLayoutId(): Int
        = R.layout.activity_businfo_map

    override fun initData(savedInstanceState: Bundle?) {
        // The view's onCreate must run before map is used, and it restores the map's saved state
        // from the same bundle.
        mMapView?.onCreate(savedInstanceState)
        mMapView?.map?.uiSettings?.isZoomControlsEnabled = false

        // The bus-line key is checked first, so an intent holding both extras shows only the bus
        // line, and an intent holding neither leaves the map empty.
        when {
            intent?.extras?.containsKey("bus_line_item") == true -> {
                // The !! throws if the key exists but holds null or a value that is not a
                // BusLineItem.
                val item = intent.getParcelableExtra<BusLineItem>("bus_line_item")
                // The calls run in this order: clear the overlay's items, add the line, then fit
                // the camera to it.
                BusLineOverlay(this, mMapView?.map, item!!).apply {
                    removeFromMap()
                    addToMap()
                    zoomToSpan()
                }
            }

            intent?.extras?.containsKey("location") == true -> {
                val location = intent.getParcelableExtra<LocationData>("location")
                val latLng = LatLng(location!!.toLatitude, location.toLongitude)
                // Clears all markers, overlays and polylines on the map before the single marker
                // is added.
                mMapView?.map?.clear()
                mMapView?.map?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
                    // Returning null here makes the map keep its default window frame and fill it
                    // with the view from getInfoContents.
                    override fun getInfoWindow(marker: Marker): View? {
                        return null
                    }

                    override fun getInfoContents(marker: Marker): View? {
                        val tv = TextView(this@BusInfoMapActivity)
                        tv.setTextColor(ContextCompat.getColor(this@BusInfoMapActivity, R.color.br_color_00b0f6))
                        tv.text = marker.title
                        return tv
                    }
                })
                val marker = mMapView?.map?.addMarker(
                    MarkerOptions().position(latLng)
                        .title(location.toName.ifEmpty {
                            null
                        })
                        .anchor(0.5f, 0.5f)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.mipmap.ic_my_location
                                )
                            )
                        )
                )
                marker?.showInfoWindow()
                // Two separate updates: the first centres on the point, the second sets zoom level
                // 15 and keeps that centre.
                mMapView?.map?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                mMapView?.map?.moveCamera(CameraUpdateFactory.zoomTo(15f))
            }
        }
    }

    override fun initView() {
        // A tap on the back arrow only finishes the activity.
        mBack?.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passed on after super so the map view frees its resources when the activity is
        // destroyed.
        mMapView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }

    override fun isStatusBarDarkFont(): Boolean = true
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    /**
     * Parcelable target passed through the "location" extra. Only the coordinates and toName are
     * read here.
     */
    data class LocationData(
        val toLatitude: Double,
        val toLongitude: Double,
        val toName: String,
        val poiSnippet: String,
        val displayText: String
    ) : android.os.Parcelable {
        /**
         * Reads must follow writeToParcel's order: two doubles, then three strings. A null string
         * makes the !! throw.
         */
        constructor(parcel: android.os.Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeDouble(toLatitude)
            dest.writeDouble(toLongitude)
            dest.writeString(toName)
            dest.writeString(poiSnippet)
            dest.writeString(displayText)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : android.os.Parcelable.Creator<LocationData> {
            override fun createFromParcel(parcel: android.os.Parcel): LocationData = LocationData(parcel)
            override fun newArray(size: Int): Array<LocationData?> = arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Each starter sets exactly one extra whose key matches a branch in initData.
         */
        fun startBusLine(
            context: Context,
            busLineItem: BusLineItem
        ) {
            context.startActivity(
                Intent(context, BusInfoMapActivity::class.java).apply {
                    putExtra("bus_line_item", busLineItem)
                }
            )
        }

        fun startLocation(
            context: Context,
            locationData: LocationData
        ) {
            context.startActivity(
                Intent(context, BusInfoMapActivity::class.java).apply {
                    putExtra("location", locationData)
                }
            )
        }
    }

}
