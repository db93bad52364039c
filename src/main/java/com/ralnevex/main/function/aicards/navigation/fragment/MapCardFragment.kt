/*
 * Shows a map card that draws either a bus line or a single destination marker, depending on which
 * key is in the fragment arguments. onViewReady reads the arguments once, sets the header title
 * and text, and draws on the AMap behind mapView. The showBack flag from the arguments controls
 * both the back button's visibility and whether the close action dismisses or closes. The
 * fragment's lifecycle callbacks are passed on to mapView, and LocationData is the parcelable
 * payload stored under the "location" key.
 */
package com.ralnevex.main.function.aicards.navigation.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import app.navigation.map.overlay.BusLineOverlay
import ext.ui.view.visibleShow
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.busline.BusLineItem
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import kotterknife.bindView

/**
 * 地图卡片
 */
class MapCardFragment : BaseJaneCardFragment<NoopPresenter>() {

    /**
     * Because a TextureMapView needs its host's lifecycle events, each lifecycle override below
     * calls the matching mapView method.
     */
    val mapView: TextureMapView by bindView(R.id.tmv_map)

    private val backView: ImageView by bindView(R.id.iv_back)

    /**
     * Set only in onViewReady from "key_is_show_back" and false when that key is missing, so
     * closeListener reads its value after the view is ready.
     */
    private var showBack = false


    override fun getContainerLayoutId(): Int
        = R.layout.fragment_map_card

    override fun onViewReady() {
        super.onViewReady()
        val bundle = arguments
        showBack = arguments?.getBoolean("key_is_show_back") ?: false
        // 去除缩放按钮
        mapView?.map?.uiSettings?.isZoomControlsEnabled = false
        // When both keys are present, the bus line branch wins; when neither is, the map keeps its
        // default view and only the back button is set up.
        if (bundle != null && bundle.containsKey("bus_line_item")) {

            setTitleRes(R.string.bus)
            setContent(getString(R.string.following_results_are_found_for_you))

            // The double-bang throws if the key exists but holds null or a different type.
            arguments!!.getParcelable<BusLineItem>("bus_line_item")!!.let {
                val busLineOverlay = BusLineOverlay(context, mapView?.map, it)
                // The overlay is removed, added, then the camera is zoomed, in that order, on the
                // map it was built with.
                busLineOverlay.removeFromMap()
                busLineOverlay.addToMap()
                busLineOverlay.zoomToSpan()
            }

        } else if (arguments?.containsKey("location") == true) {
            setTitleRes(R.string.map)
            val locationData = arguments!!.getParcelable<LocationData>("location")!!
            // Prefers displayText and falls back to toName when it is null or empty.
            setContent(if (!TextUtils.isEmpty(locationData.displayText)) {
                locationData.displayText
            } else {
                locationData.toName
            })
            val toLatLng = LatLng(locationData.toLatitude, locationData.toLongitude)

            // 清除所有
            mapView?.map?.clear()
            // 设置弹窗
            mapView?.map?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
                override fun getInfoContents(marker: Marker): View? {
                    val view = TextView(context)
                    view?.text = marker.title
                    return view
                }

                // Returning null here leaves the window frame to the SDK, with getInfoContents
                // supplying a plain TextView of the marker title.
                override fun getInfoWindow(marker: Marker): View? {
                    return null
                }
            })

            // 添加 Marker 显示定位位置和文本
            var address: String? = locationData.toName
            // An empty name becomes a null title.
            if (locationData.toName.isEmpty()) {
                address = null
            }
            // An anchor of (0.5, 0.5) centres the icon bitmap on the destination point instead of
            // hanging it from the bottom edge.
            val marker: Marker? = mapView?.map?.addMarker(MarkerOptions()
                    .position(toLatLng)
                    .title(address)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    resources, R.mipmap.ic_my_location))))
            // 设置默认显示一个infowinfow
            marker?.showInfoWindow()

            // 设置地图中心位置
            mapView?.map?.moveCamera(CameraUpdateFactory.newLatLng(toLatLng))

            // 设置地图缩放比例
            mapView?.map?.moveCamera(CameraUpdateFactory.zoomTo(15f))
        }

        backView?.visibleShow = showBack
        backView?.setOnClickListener {
            close()
        }
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
            maker.ringPalette.ringNavi

    override fun getCloseAction(): () -> Unit = closeListener

    /**
     * With the back button shown, the close action dismisses; otherwise it closes, the same call
     * the back button always makes.
     */
    private val closeListener = {
        if (showBack) {
            dismiss()
        } else {
            close()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mapView?.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // mapView is destroyed before super.onDestroyView runs.
        mapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return cardAnim
    }

    /**
     * Returned by getHeaderAnim, and NAVI unless changed from outside.
     */
    var cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.NAVI

    data class LocationData(
            val toLatitude: Double,
            val toLongitude: Double,
            val toName: String,
            val poiSnippet: String,
            val displayText: String
    ) : Parcelable {
        /**
         * The field order here must match the read order in createFromParcel: two doubles, then
         * three strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(toLatitude)
            parcel.writeDouble(toLongitude)
            parcel.writeString(toName)
            parcel.writeString(poiSnippet)
            parcel.writeString(displayText)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MapCardFragment.LocationData> {
            override fun createFromParcel(parcel: Parcel): MapCardFragment.LocationData {
                // Each readString is asserted non-null, and writeToParcel writes non-null strings.
                return MapCardFragment.LocationData(
                        parcel.readDouble(), parcel.readDouble(), parcel.readString()!!,parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MapCardFragment.LocationData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
