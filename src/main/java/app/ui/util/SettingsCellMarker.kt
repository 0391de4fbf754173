/*
 * Declares an empty class implementing Marker, with no members or behavior.
 */
package app.ui.util

import markers.Marker

class SettingsCellMarker : Marker
