/*
 * Posted by the address search panel when its home or work row is toggled: rebinds the other of the
 * two rows, whose toggle the suggestion adapter has just cleared, so it slides back to rest. Home and
 * work are rows 2 and 3 of the suggestion list (GeocodingSuggestionAdapter.SuggestionType).
 */
package toggle

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R

class HomeWorkToggle(private val isHome: Boolean, private val panel: Fragment) : Runnable {
    override fun run() {
        val list = panel.view?.findViewById<RecyclerView>(R.id.rv_geocoding_result) ?: return
        list.adapter?.notifyItemChanged(if (isHome) 3 else 2)
    }
}
