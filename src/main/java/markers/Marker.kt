/*
 * Marker type with no members (SettingsCellMarker implements it).
 */
package markers

interface Marker
