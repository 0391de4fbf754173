/*
 * A content page whose close button (ClickDispatcher kind 2) removes it from its fragment manager.
 */
package app.content

import androidx.fragment.app.Fragment

open class ContentFragment : Fragment()
