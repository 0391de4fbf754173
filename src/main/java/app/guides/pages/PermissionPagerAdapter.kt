/*
 * Supplies the wizard's ViewPager2 pages, each a PermissionPageFragment told its index through its
 * arguments, and keeps a lookup of the fragments it has created.
 */
package app.guides.pages

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.HashMap

class PermissionPagerAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    /**
     * Keyed "f" plus the position, so position 3 is stored as "f3"; a recreated page overwrites
     * its entry.
     */
    val fragments: HashMap<String, PermissionPageFragment> = hashMapOf()

    override fun createFragment(position: Int): Fragment {
        val fragment = PermissionPageFragment()
        fragment.arguments = Bundle().apply {
            putInt("PAGE_NUMBER", position)
        }

        fragments["f$position"] = fragment

        return fragment
    }

    override fun getItemCount(): Int {
        // API 30 and above adds a seventh page, index 6.
        return if (Build.VERSION.SDK_INT >= 30) 7 else 6
    }
}
