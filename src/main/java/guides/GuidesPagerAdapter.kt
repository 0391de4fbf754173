/*
 * Supplies a fixed six-page guide pager, creating each page fragment with its zero-based position
 * under PAGE_NUMBER.
 */
package guides

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.guides.GuidesPageFragment

class GuidesPagerAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun createFragment(position : Int): Fragment {
        val fragment = GuidesPageFragment()
        fragment.arguments = Bundle().apply {
            this.putInt("PAGE_NUMBER", position)
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return 6
    }
}
