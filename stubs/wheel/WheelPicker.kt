/*
 * Stand-in for the third-party wheel picker view (see WheelPickerBase, which does the work); the
 * app's ReadOnlyWheelPicker extends this class.
 */
package wheel

import android.content.Context
import android.util.AttributeSet

open class WheelPicker(context: Context?, attrs: AttributeSet?) : WheelPickerBase(context, attrs)
