/*
 * Marker for every screen a BaseController can drive.
 */
package app.guides.listeners

interface BaseView
