/*
 * Feeds a RecyclerView with device rows driven by a ConnectionState and a string-keyed device map.
 * Both are replaced together by update(), which redraws every row. The list always has at least
 * one row, so the status icon still shows while nothing is found. Each bind first sets the status
 * icon for the state, then fills the row's name from the map entry at that position.
 */
package app.bluetooth

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hud.BleDeviceModel
import com.renrovel.drive.R

class DeviceListAdapter( private var state: ConnectionState, devices: HashMap<String, BleDeviceModel>? = null): RecyclerView.Adapter<DeviceViewHolder>() {

    // the initial device map is not taken over; devices arrive through update()
    private var devices: HashMap<String, BleDeviceModel>? = null

    fun update(istate: ConnectionState, devices: HashMap<String, BleDeviceModel>?) {
        this.state        = istate
        this.devices      = devices
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An absent or empty map gives one placeholder row; for example, three devices give three
        // rows and none gives one.
        return if (devices != null && devices!!.size > 0) devices!!.size else 1
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {

        // BT_ERROR and NO leave the row's name and icon as they are.
        when ( state ) {

            ConnectionState.SEARCHING -> {
                holder.deviceName.animate().alpha(0f).setDuration(300).start()
                holder.statusIcon.setImageResource(R.drawable.anim_circle_seach_device)

                val statusDrawable = holder.statusIcon.getDrawable()
                (statusDrawable as Animatable).start()
            }
            ConnectionState.FOUNDED -> {
                holder.deviceName.animate().alpha(1f).setDuration(300).start()
                if (holder.statusIcon.getDrawable() is Animatable) {
                    val bluDrawable = holder.statusIcon.getDrawable()
                    (bluDrawable as Animatable).stop()
                }
                holder.statusIcon.setImageResource(R.drawable.ic_bluetooth)
            }

            ConnectionState.NOTHING -> {
                holder.deviceName.animate().alpha(0f).setDuration(300).start()
                if (holder.statusIcon.getDrawable() is Animatable) {
                    val statusDrawable2 = holder.statusIcon.getDrawable()
                    (statusDrawable2 as Animatable).stop()
                }
                holder.statusIcon.setImageDrawable(null)
            }

            else -> {}
        }

        devices?.run {

            if ( devices != null && devices!!.size > 0) {
                // Rows follow the HashMap's key order, rebuilt on every bind; a missing entry or
                // device name gives an empty string.
                val name = devices!![keys.toList()[position]]?.device?.name ?: ""
                holder.setDeviceName(name)
            }
        }
        // A null map clears the name on the placeholder row.
        if (devices == null ) {
            holder.setDeviceName("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return  DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_connection_device_preview, parent, false))
    }

    enum class ConnectionState {
        BT_ERROR,
        SEARCHING,
        FOUNDED,
        NOTHING,
        NO
    }
}
