/*
 * Page indicator image that swaps in animated vector drawables to show which page is current.
 * Setting itemCount loads an initial drawable for one, two or many pages and plays it.
 * setSelectedIndex then picks a transition drawable from the count, the new index and whether that
 * index is above previousIndex. It passes the drawable to IndicatorHelper and records the index
 * for the next call, so itemCount must be set before indices are reported.
 */
package com.renrovel.drive.views.pager

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.renrovel.drive.R
import androidx.appcompat.content.res.AppCompatResources
import app.indicator2.IndicatorHelper

class HwPageIndicatorView : AppCompatImageView
{
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {

    }

    // Starts the current drawable only when it is an AnimatedVectorDrawable; any other drawable,
    // or none, is left as is.
    fun playVectorAnimation()
    {
        val d = getDrawable()
        if ( d is AnimatedVectorDrawable )
        {
            d.start();
        }
    }

    // Last index given to setSelectedIndex; it is compared with the next index to tell forward
    // moves from backward ones.
    var previousIndex : Int = 0
    var itemCount: Int = 0
        set(newVal: Int)
        {
            field = newVal
            this.visibility = View.VISIBLE

            // Any count other than 1 or 2, including 0, loads the many-page initial drawable.
            when ( itemCount )
            {
                // Single Page -> Hide Indicator
                1 -> this.visibility = View.INVISIBLE

                2 -> setImageDrawable(
                    AppCompatResources.getDrawable(
                        this.context,
                        R.drawable.animated_geocoding_page_switch_two_init_state
                    )
                )

                else ->
                {
                    setImageDrawable(
                        AppCompatResources.getDrawable(
                            this.context,
                            R.drawable.animated_geocoding_page_switch_many_init_state
                        )
                    )
                }
            }

            // Runs after every assignment, so a newly loaded drawable starts animating at once.
            playVectorAnimation()
        }

    fun setSelectedIndex(newIndex: Int)
    {
        when ( itemCount )
        {
            // Single Page -> Nothing To Animate
            1 ->
            {
            }

            2 ->
            {
                 // With two pages, moving to the last index uses one drawable and any other index
                 // uses the other; previousIndex is not consulted.
                 if ( newIndex == itemCount - 1 )
                 {
                     IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_two_inc_zero)
                 }
                else {
                     IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_two_disc_last)
                }
            }

            3 ->
            {
                if ( newIndex == 0 )
                {
                    IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_three_disc_zero)
                }
                else if ( newIndex == 1 )
                {
                    // Only the middle page of three needs a direction: coming from 0 it counts as
                    // an increase, and coming from 2 as a decrease.
                    if (newIndex > previousIndex) IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_three_inc_zero)
                    else IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_three_disc_last)
                }
                else if ( newIndex == 2 )
                {
                    IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_three_inc_last)
                }
            }

            4 ->
            {
                // For four pages, the two inner indices each have a forward and a backward
                // drawable, while 0 and 3 have a single one each.
                if ( newIndex == 0)
                {
                    IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_four_disc_zero)
                }
               else if ( newIndex == 1 )
                {
                    if (newIndex > previousIndex) IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_four_inc_first)
                    else IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_four_disc_first)
                }
                else if ( newIndex == 2 )
                {
                    if (newIndex > previousIndex) IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_four_inc_pre_last)
                    else IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_four_disc_pre_last)
                }
                else if (newIndex == 3 )
                {
                    IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_four_inc_last)
                }
            }


            else ->
            {
                // Checks run in the order 0, 1, count-2, count-1, then everything else. For
                // example, with six pages moving from 2 to 3, index 3 matches none of 0, 1, 4 or
                // 5, and 3 > 2, so the plain increase drawable is used.
                if ( newIndex == 0 )
                {
                    IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_disc_zero)
                }
                else if (newIndex == 1 )
                {
                    if ( newIndex > previousIndex ) IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_inc_zero)
                    else IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_disc_pre_zero)
                }
                else if (newIndex == itemCount - 2 )
                {
                    if ( newIndex > previousIndex ) IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_inc_pre_last)
                    else IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_disc_last)
                }
                else if (newIndex == itemCount - 1)
                {
                    IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_inc_last)
                }
                else
                {
                    if ( newIndex > previousIndex ) IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_inc)
                    else IndicatorHelper.setIndicatorIcon(this, R.drawable.animated_geocoding_page_switch_disc)
                }
            }
        }

        // Stored after the drawable is chosen, even when the count is 1 or the index matches no
        // branch, so the next call compares against it.
        previousIndex = newIndex
    }
}
