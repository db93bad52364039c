/*
 * Shows a fixed list of Bluetooth devices in a RecyclerView, one row per device, each labelled
 * from the end of its hardware address. onCreateViewHolder inflates a row and passes the click
 * callback into the holder. onBindViewHolder gives the holder the device at that position, and the
 * holder sets the text and a listener that reports that device back to the caller. The adapter
 * never changes the list it was given.
 */
package app.scale.manager.adapter

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

class DeviceListAdapter(
    private val devices: List<BluetoothDevice>,
    private val onItemClick: (BluetoothDevice) -> Unit
) : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_scale_list, parent, false)
        return DeviceViewHolder(view, onItemClick)
    }

    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }
    class DeviceViewHolder(
        override val containerView: View,
        private val onItemClick: (BluetoothDevice) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The view is optional, so a layout without tv_scale_name leaves it null and bind skips
         * the label.
         */
        private val tvName: TextView? by bindOptionalView(R.id.tv_scale_name)

        fun bind(item: BluetoothDevice) {
            // Colons are removed so the suffix holds only address characters, e.g.
            // "AA:BB:CC:DD:EE:F1" becomes "AABBCCDDEEF1" and the label gets "EF1".
            val noColonAddress = item.address.replace(":", "")
            // The scale is named after the last three characters of its address
            tvName?.text =
                String.format(
                    containerView.context.resources.getString(R.string.bodyfatscale_connect_scan_scale_name),
                    noColonAddress.substring(noColonAddress.length - 3)
                )
            // The listener is replaced on every bind, so a recycled row reports the device it now
            // shows.
            containerView.setOnClickListener {
                onItemClick(item)
            }
        }
    }
}
