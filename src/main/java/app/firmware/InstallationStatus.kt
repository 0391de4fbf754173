/*
 * Install outcome; the presenter checks the manager's install state against PROGRESS and SUCCESS.
 */
package app.firmware

enum class InstallationStatus { PROGRESS, ERROR, SUCCESS }
