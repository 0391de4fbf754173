/*
 * Shows a menu resource as a full-screen overlay: the first item becomes the header, and each
 * later item becomes a styled button that reports its ids to a MenuSelectionListener. show
 * inflates the menu into a builder kept for the view's lifetime and attaches the view to the
 * context menu container. hide removes the view from the Activity's container and clears the
 * showing flag.
 */
package app.menu

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.res.ResourcesCompat
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.override.HwUntouchableConstraintLayout

class AlternativeMenuSelector(context: Context) : HwUntouchableConstraintLayout(context) {

	/** Menu selection actions listener. */
	interface MenuSelectionListener {
		fun onMenuItemSelected(menuId: Int, itemId: Int)
	}

	/** Menu header. */
	private lateinit var header: HwTextView

	/** Menu description. */
	private lateinit var tvDescription: HwTextView

	/** Menu buttons layout. */
	private lateinit var buttonsLayout: LinearLayout

	/** Menu builder instance. */
	private lateinit var menuBuilder: MenuBuilder

	/** Are menu showing. */
	var showing = false
		private set

	init {
		// Inflates with attachToRoot true, so the layout's views become children of this view and
		// the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_alternative_menu_selector, this, true)
		header = findViewById(R.id.hwtv_menu_header)
		tvDescription = findViewById(R.id.hwtv_menu_description)
		buttonsLayout = findViewById(R.id.ll_menu_buttons)
		menuBuilder = MenuBuilder(context)
	}

	/** Hide menu. */
	fun hide() {
		(context as Activity).findViewById<FrameLayout>(R.id.fl_context_menu_container).removeView(this)
		showing = false
	}

	/** Set description. */
	fun setDescription(text: String) {
		tvDescription.visibility = View.VISIBLE
		tvDescription.text = text
	}

	/** Show menu. */
	fun show(menuId: Int, listener: MenuSelectionListener) {
		val menuInflater = MenuInflater(context)
		// The builder is created once in init and cleared here, so each call holds only this menu's
		// items.
		menuBuilder.clear()
		menuInflater.inflate(menuId, menuBuilder)

		header.text = menuBuilder.getItem(0).getTitle()
		val size = menuBuilder.size()
		var count = 0

		// Count ends equal to size; a null item aborts the display with IndexOutOfBoundsException
		// before any button exists.
		for (index in 0 until size) {
			if (menuBuilder.getItem(index) == null) {
				throw IndexOutOfBoundsException()
			} else {
				count += 1
				if (count < 0) {
					throw ArithmeticException("Count overflow has happened.")
				}
			}
		}

		// Starts at 1 because item 0 is shown as the header; a menu with only one item gets no
		// buttons.
		var index = 1
		buttonsLayout.removeAllViews()

		while (index < count) {
			val item = menuBuilder.getItem(index)
			val menuButton = Button(context)
			menuButton.setText(menuBuilder.getItem(index).getTitle())
			menuButton.setTypeface(Typeface.createFromAsset(menuButton.context.assets, "font/Inter-Medium.ttf"))
			menuButton.setBackgroundResource(R.drawable.button_alternative_menu)
			val resources = context.resources
			menuButton.setTextColor(ResourcesCompat.getColor(resources, R.color.secondaryColor, null))
			menuButton.setOnClickListener(MenuItemClickListener(this, listener, menuId, item))

			// Pixel devices get no Miracast option in the casting mode menu.
			if (menuId != R.menu.menu_context_casting_mode || !Build.MODEL.lowercase().contains("pixel")
					|| item.getItemId() != R.id.device_setting_menu_title_mode_miracast
			) {
				buttonsLayout.addView(menuButton)
			}
			
			++index
		}

		// Outside an Activity the container is searched within this view's own subtree; if none is
		// found, the view is not attached, but showing still becomes true.
		val container: FrameLayout? = if (context is Activity) {
			(context as Activity).findViewById<FrameLayout>(R.id.fl_context_menu_container)
		} else {
			this.findViewById(R.id.fl_context_menu_container)
		}

		if (container != null) {
			// -1 is MATCH_PARENT, so the overlay fills the container.
			container.addView(this, FrameLayout.LayoutParams(-1, -1))
		}

		showing = true
	}


}
