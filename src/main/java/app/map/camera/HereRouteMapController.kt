/*
 * Wraps a HERE SDK map view behind the MapProvider interface, drawing route lines, start and
 * finish markers, selectable place markers and a rotating current-location arrow. Routes reach
 * drawRoute through showRoute, showMarker and showPromoMarker; while no map object is available
 * the route and its recenter flag are parked in pendingRoute and pendingRecenter. showPoints fills
 * the markers list and routeItems together, and the gesture listener uses a marker's index in one
 * to look up the other. Marker bitmaps are loaded by loadMarkerIcons from onSaveState and onResume
 * and recycled in onDestroy, so every drawing path that force-unwraps an icon depends on that call
 * order. Gesture callbacks post task objects to the main looper instead of moving the camera
 * inline.
 */
package app.map.camera

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.history.RecordedTrack
import app.map.markers.MarkerSelectTask
import app.map2.MapProvider
import app.map2.NavigationState
import com.here.android.mpa.common.ApplicationContext
import com.here.android.mpa.common.GeoBoundingBox
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPolyline
import com.here.android.mpa.common.Image
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.common.ViewRect
import com.here.android.mpa.mapping.AndroidXMapFragment
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapMarker
import com.here.android.mpa.mapping.MapObject
import com.here.android.mpa.mapping.MapPolyline
import com.here.android.mpa.mapping.MapRoute
import com.here.android.mpa.mapping.MapView
import com.here.android.mpa.routing.Route
import com.renrovel.drive.R
import map.routing.EngineInitListener
import model.Track
import address.Address2
import routing.PolylineDecoder
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * The context supplies colors, drawables, display density and the window service used by
 * expandBounds; the listener can be swapped later through setMapEventListener.
 */
internal class HereRouteMapController(
    private val context: Context,
    @JvmField var mapEventListener: MapProvider.MapEventListener2
) : MapProvider {

    @JvmField var hereMapView: MapView? = MapView(context)
    /**
     * Every use goes through safe calls, so map operations made while this is null do nothing,
     * except drawRoute, which parks the route instead.
     */
    @JvmField var hereMap: Map? = null

    /**
     * Created only in onSaveState; onCreate, onPause, onResume, onStart, onStop, onLowMemory and
     * onDestroy all touch it, so calling any of them first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapFragment: AndroidXMapFragment
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The selection handler treats a marker's position here as an index into routeItems, which
     * holds only the non-null items showPoints received.
     */
    private val markers = ArrayList<MapObject>()
    /**
     * True from showPoints until clearRoute; while true, long presses are consumed without
     * centering the map.
     */
    private var markersVisible = false
    /**
     * Set by updateLocation; fitToLocation reads it unchecked, so it needs at least one location
     * update first, while the gesture listener and setNavigationState check isInitialized.
     */
    lateinit var currentLocation: Location

    private var routeItems: List<Any?>? = null

    private var defaultMarkerIcon: Bitmap? = null
    private var selectedMarkerIcon: Bitmap? = null
    private var startMarkerIcon: Bitmap? = null
    private var finishMarkerIcon: Bitmap? = null
    @JvmField var currentLocationIcon: Bitmap? = null

    @JvmField var pendingRoute: Track? = null
    /**
     * While true, updateLocation does not move the camera; drawRoute also reads it when deciding
     * whether to hide the position indicator.
     */
    @JvmField var pendingRecenter: Boolean = false
    /**
     * Set by showPromoMarker; once true, onResume stops posting its delayed camera task.
     */
    private var navigationStarted = false
    /**
     * The first recentering zooms to 16; later ones keep the current zoom truncated to a whole
     * level, so 14.7 becomes 14.
     */
    @JvmField var cameraCentered = false
    @JvmField var pendingUpdate = false
    /**
     * Time of the last arrow redraw, used by updatePositionIndicator for its 100 ms throttle.
     */
    private var lastRotationUpdate: Date? = null

    override val providerName: String = "MapTypeHere"

    /**
     * Callbacks returning true consume the gesture; those returning false let the SDK apply its
     * default handling.
     */
    @JvmField val gestureListener = object : MapGesture.OnGestureListener {
        override fun onLongPressEvent(point: PointF): Boolean {
            if (markersVisible) {
                return true
            }
            // pixelToGeo converts the pressed screen point; with no map the coordinate is null and
            // is still handed to MapCenterTask.
            val coordinate = hereMap?.pixelToGeo(point)
            mainHandler.post(MapCenterTask(this@HereRouteMapController, coordinate, 1))
            return true
        }

        override fun onMapObjectsSelected(objects: List<ViewObject>): Boolean {
            // Only a tap whose first hit object is one of this class's place markers counts;
            // anything else returns false so the SDK keeps handling it.
            if (objects.isNotEmpty() && objects[0] is MapMarker && markers.isNotEmpty() &&
                markers.contains(objects[0])
            ) {
                val selectedMarker = objects[0] as MapMarker
                // Starts at -1 and is passed to MarkerSelectTask by reference after the loop fills
                // in the match.
                val selectedIndex = Ref.IntRef()
                selectedIndex.element = -1

                // Reset every marker to the default icon while looking up the selected one
                for (marker in markers) {
                    if (selectedMarker == marker) {
                        selectedIndex.element = markers.indexOf(marker)
                    }
                    (marker as MapMarker).setIcon(Image().apply {
                        setBitmap(defaultMarkerIcon!!)
                    })
                }

                (objects[0] as MapMarker).setIcon(Image().apply {
                    setBitmap(selectedMarkerIcon!!)
                })

                // The selected marker's position in markers doubles as the index into routeItems.
                val item = routeItems?.getOrNull(selectedIndex.element)
                if (item != null) {
                    mainHandler.post(
                        MarkerSelectTask(this@HereRouteMapController, selectedIndex, item, objects)
                    )
                }
                return true
            }
            return false
        }

        // Each gesture phase posts a MapCameraTask with its own code through a new main-looper
        // Handler, so the camera reacts after the gesture callback returns.
        override fun onMultiFingerManipulationEnd() {
            Handler(Looper.getMainLooper()).post(MapCameraTask(this@HereRouteMapController, 3))
        }

        override fun onMultiFingerManipulationStart() {
            Handler(Looper.getMainLooper()).post(MapCameraTask(this@HereRouteMapController, 4))
        }

        override fun onPanEnd() {
            Handler(Looper.getMainLooper()).post(MapCameraTask(this@HereRouteMapController, 2))
        }

        override fun onPanStart() {
            Handler(Looper.getMainLooper()).post(MapCameraTask(this@HereRouteMapController, 5))
        }

        // Redraws the arrow so it keeps pointing along the travel bearing relative to the new map
        // orientation; returning false lets the map rotate as usual.
        override fun onRotateEvent(rotation: Float): Boolean {
            if (this@HereRouteMapController::currentLocation.isInitialized) {
                updatePositionIndicator(currentLocation)
            }
            return false
        }

        // The remaining callbacks return false or do nothing, leaving the SDK's own behavior in
        // place.
        override fun onDoubleTapEvent(point: PointF): Boolean {
            return false
        }

        override fun onLongPressRelease() {
        }

        override fun onPinchLocked() {
        }

        override fun onPinchZoomEvent(scale: Float, point: PointF): Boolean {
            return false
        }

        override fun onRotateLocked() {
        }

        override fun onTapEvent(point: PointF): Boolean {
            return false
        }

        override fun onTiltEvent(tilt: Float): Boolean {
            return false
        }

        override fun onTwoFingerTapEvent(point: PointF): Boolean {
            return false
        }
    }

    /**
     * Forwards the route and both flags to drawRoute of the given controller.
     */
    fun updateRoute(
        mapController: HereRouteMapController,
        route: Track,
        items: List<Any>?,
        recenter: Boolean = false,
        mayRequestMyPosition: Boolean = false
    ) {
        mapController.drawRoute(route, recenter, mayRequestMyPosition)
    }

    /**
     * Draws the chosen track through drawRoute with zoom-to-fit, then every other track as a plain
     * line in the traveled color (drawRoute clears the map first, so it goes before them). With
     * routes [A, B, C] and index 1, B goes to drawRoute and A and C are added here. Each other
     * track's tag must be a HERE Route, or the cast throws.
     */
    override fun showRoute(
        routes: List<Track>,
        index: Int,
        items: List<Any>?
    ) {
        if (routes.isEmpty()) return

        drawRoute(routes[index], false, true)

        for (route in routes) {
            // indexOf returns the first equal element, so any track equal to the one at index is
            // skipped too.
            if (routes.indexOf(route) == index) continue

            val hereRoute = MapRoute(route.tag as Route)
            hereRoute.setColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.traveled_track_line_color,
                    null
                )
            )

            hereMap?.addMapObject(hereRoute)
        }
    }

    override fun updateLocation(
        location: Location,
        recenter: Boolean,
        recordingAccuracy: Double
    ) {
        currentLocation = location

        if (recenter) {
            // Computed before cameraCentered is set below, so the very first recenter always uses
            // 16.
            val zoomLevel = if (cameraCentered) hereMap?.zoomLevel?.toInt() ?: 0 else 16

            if (!pendingRecenter) {
                cameraCentered = true

                val locationCenter =
                    GeoCoordinate(location.latitude, location.longitude)
                val map = hereMap
                map?.setCenter(
                    locationCenter,
                    Map.Animation.LINEAR
                )
                // Turning the map to the GPS bearing keeps the travel direction pointing up.
                map?.setOrientation(location.bearing)
                map?.setZoomLevel(zoomLevel.toDouble())
            }
        }

        // Runs on every update, recentered or not; the method's own throttle drops calls within
        // 100 ms of the last redraw.
        updatePositionIndicator(location)
    }

    /**
     * Draws the route without zooming or showing the start marker.
     */
    override fun showMarker(
        route: Track,
        items: List<Any>?
    ) {
        updateRoute(this, route, items, false, false)
    }

    /**
     * Removes only the place markers; route lines and start or finish markers stay on the map.
     */
    override fun clearRoute() {
        hereMap?.removeMapObjects(markers)

        markers.clear()
        markersVisible = false
    }

    /**
     * Highlights the place marker nearest to location and zooms so both the current position and
     * location fit on screen.
     */
    override fun fitToLocation(location: Location) {
        val targetLocation = GeoCoordinate(location.latitude, location.longitude)

        val defaultImage = Image().apply {
            defaultMarkerIcon?.let { setBitmap(it) }
        }

        var closestDistance = Double.MAX_VALUE
        var closestMarker: MapMarker? = null

        // Every marker is reset to the default icon while the nearest one is tracked; the strict
        // comparison keeps the first of equally distant markers.
        markers.forEach { marker ->

            val currentMarker = marker as MapMarker
            currentMarker.setIcon(defaultImage)

            val distance = currentMarker.coordinate.distanceTo(targetLocation)
            if (distance < closestDistance) {
                closestMarker = currentMarker
                closestDistance = distance
            }
        }

        closestMarker?.let {
            it.setIcon(Image().apply {
                selectedMarkerIcon?.let { icon -> setBitmap(icon) }
            })
        }

        // The top-left corner takes the larger latitude and smaller longitude; with current (50.0,
        // 10.0) and target (50.2, 9.8) the box runs from (50.2, 9.8) to (50.0, 10.0).
        val topLeftCoordinate = GeoCoordinate(
            max(currentLocation.latitude, location.latitude),
            min(currentLocation.longitude, location.longitude)
        )

        val bottomRightCoordinate = GeoCoordinate(
            min(currentLocation.latitude, location.latitude),
            max(currentLocation.longitude, location.longitude)
        )

        val bounds = GeoBoundingBox(
            topLeftCoordinate,
            bottomRightCoordinate
        )

        // The box is padded by expandBounds first, and the 0f orientation turns the map north-up.
        hereMap?.zoomTo(
            expandBounds(bounds),
            Map.Animation.LINEAR,
            0f
        )
    }

    /**
     * Zooms out half a level; onAttach zooms in by the same amount, so a paired call restores the
     * zoom.
     */
    override fun hideRoute() {
        hereMap?.apply {
            setZoomLevel(zoomLevel - 0.5)
        }
    }

    override fun zoomIn() {
        hereMap?.apply {
            setZoomLevel(zoomLevel + 1)
        }
    }

    override fun zoomOut() {
        hereMap?.apply {
            setZoomLevel(zoomLevel - 1)
        }
    }

    override fun showPromoMarker(
        route: Track,
        items: List<Any>?
    ) {
        navigationStarted = true
        updateRoute(this, route, items, true, false)
    }

    /**
     * Must run before the other lifecycle methods, as it creates and initializes mapFragment; it
     * also preloads the marker bitmaps.
     */
    override fun onSaveState(bundle: Bundle?) {
        loadMarkerIcons()

        mapFragment = AndroidXMapFragment()
        mapFragment.init(
            ApplicationContext(context),
            EngineInitListener(this@HereRouteMapController)
        )
    }

    override fun removeMarker(route: Track?) {
        // Routes carrying this provided-route name get no marker here.
        if (route?.name == "HwNavigationProvidedRouteSourceDB ") {
            return
        }

        // A missing destination (the track's startPoint) or address falls back to latitude and
        // longitude 0.0.
        val markerActive =
            GeoCoordinate(
                route?.startPoint?.address?.latitude ?: 0.0,
                route?.startPoint?.address?.longitude ?: 0.0
            )

        val activeIcon = Image().apply {
            // Throws if finishMarkerIcon was never loaded or was cleared by onDestroy.
            setBitmap(finishMarkerIcon!!)
        }

        val marker = MapMarker(markerActive, activeIcon)

        hereMap?.addMapObject(marker)
    }

    fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 40 dp at density 2.75 gives 110.5, truncated to
        // 110.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Grows the box by 20% of its size on each side and adds an extra bottom margin. With height
     * 0.1°, density 3 and a 2400 px tall screen, ofssetReal is 3000 / 2400 = 1.25, so the top
     * moves up 0.02° and the bottom down 0.02 + 0.125 = 0.145°.
     */
    fun expandBounds(
        bounds: GeoBoundingBox
    ): GeoBoundingBox {

        val factor = 0.2

        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.getSize(size)

        val displayMetrics = Resources.getSystem().displayMetrics

        val offsetPx = 1000
        // The ratio of a 1000 dp offset to the screen height in pixels, applied as a multiple of
        // the box height.
        val ofssetReal = (offsetPx * displayMetrics.density).toInt().toFloat() / size.y

        // TOP LEFT
        val tl = bounds.topLeft
        tl.setLatitude(bounds.height * factor + tl.latitude)
        tl.setLongitude(tl.longitude - bounds.width * factor)

        // BOTTOM RIGHT
        val br = bounds.bottomRight
        br.setLatitude(br.latitude - (bounds.height * factor + bounds.height * ofssetReal))
        br.setLongitude(bounds.width * factor + br.longitude)

        return GeoBoundingBox(tl, br)
    }


    /**
     * Recycled bitmaps are nulled so loadMarkerIcons recreates them on the next onSaveState or
     * onResume.
     */
    override fun onDestroy() {
        defaultMarkerIcon?.recycle()
        selectedMarkerIcon?.recycle()
        startMarkerIcon?.recycle()
        finishMarkerIcon?.recycle()

        defaultMarkerIcon = null
        selectedMarkerIcon = null
        startMarkerIcon = null
        finishMarkerIcon = null

        hereMapView?.mapGesture?.removeOnGestureListener(gestureListener)
        mapFragment.mapGesture?.removeOnGestureListener(gestureListener)
        mapFragment.onDestroy()
    }

    override fun release() {
        // The markers list keeps its entries; the next showPoints or clearRoute removes them from
        // the map and empties it.
        hereMap?.removeAllMapObjects()
    }

    fun loadMarkerIcons() {
        // Each bitmap is rebuilt only when absent or recycled, so repeated calls from onSaveState
        // and onResume reuse existing ones.
        if (defaultMarkerIcon == null || defaultMarkerIcon!!.isRecycled) {
            defaultMarkerIcon = getVectorBitmap(
                context = context,
                res = R.drawable.ic_hw_map_place_default
            )
        }

        if (selectedMarkerIcon == null || selectedMarkerIcon!!.isRecycled) {
            selectedMarkerIcon = getVectorBitmap(
                context = context,
                res = R.drawable.ic_hw_map_place_selected
            )
        }

        if (startMarkerIcon == null || startMarkerIcon!!.isRecycled) {
            startMarkerIcon = getVectorBitmap(
                context = context,
                res = R.drawable.ic_hw_map_place_start
            )
        }

        if (finishMarkerIcon == null || finishMarkerIcon!!.isRecycled) {
            finishMarkerIcon = getVectorBitmap(
                context = context,
                res = R.drawable.ic_hw_map_place_finish
            )
        }

        if (currentLocationIcon == null || currentLocationIcon!!.isRecycled) {
            currentLocationIcon = getVectorBitmap(
                context = context,
                res = R.drawable.ic_hw_map_current_location
            )
        }
    }

    // Renders a drawable resource into a bitmap of its intrinsic size
    private fun getVectorBitmap(context: Context, res: Int): Bitmap? {
        // A drawable without a positive intrinsic width and height would make createBitmap throw.
        val drawable: Drawable = ContextCompat.getDrawable(context, res) ?: return null
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Replaces all place markers with one per non-null item and highlights the first.
     */
    override fun showPoints(items: List<Address2?>) {
        hereMap?.removeMapObjects(markers)

        markers.clear()
        markersVisible = false
        markersVisible = true
        routeItems = items.filterNotNull()

        // Without a default icon no markers are built, so the list stays empty and routeItems is
        // still replaced.
        if (defaultMarkerIcon != null) {
            val defaultIcon: Image = Image().apply {
                setBitmap(defaultMarkerIcon!!)
            }

            for (routeItem in items) {
                if (routeItem == null) {
                    continue
                }
                // Each non-null item must carry an address, or the unwrap throws.
                val marker =
                    MapMarker(
                        GeoCoordinate(
                            routeItem.address!!.latitude,
                            routeItem.address!!.longitude
                        ),
                        defaultIcon
                    )

                markers.add(marker)
            }

            if (markers.size > 0) {
                val marker: MapMarker = markers[0] as MapMarker
                val selectedIcon: Image = Image().apply {
                    setBitmap(selectedMarkerIcon!!)
                }

                marker.setIcon(selectedIcon)
            }
        }

        hereMap?.addMapObjects(markers)
    }

    /**
     * Handles two kinds of track, told apart by name: a provided route whose tag is an encoded
     * polyline string, and a HERE route whose tag is a Route object.
     */
    fun drawRoute(
        route: Track,
        recenter: Boolean,
        mayRequestMyPosition: Boolean
    ) {
        if (route.name != "MapTypeHere" &&
            route.name != "HwNavigationProvidedRouteSourceDB "
        ) {
            // Any other track name is rejected with an exception.
            throw Exception("wrong routing provider")
        }

        val map = hereMap

        // With no map yet, the route is kept for later; the pending recenter flag also blocks
        // recentering in updateLocation.
        if (map == null) {
            pendingRoute = route
            pendingRecenter = recenter
            return
        }

        // Clears every map object, including place markers and any alternative routes drawn
        // earlier.
        map.removeAllMapObjects()
        pendingRoute = null

        if (route.name == "HwNavigationProvidedRouteSourceDB ") {
            val polylineStr = route.tag as String

            // Decoded with precision 6, meaning coordinates were encoded at six decimal digits.
            val decodedPolyline = PolylineDecoder.decode(polylineStr, 6)

            val geoCoordinates = ArrayList<GeoCoordinate>()

            for (location in decodedPolyline) {
                val latitude = location.latitude
                val longitude = location.longitude
                val coordinate = GeoCoordinate(latitude, longitude)

                geoCoordinates.add(coordinate)
            }

            val polyline = GeoPolyline(geoCoordinates)

            val mapPolyline = MapPolyline(polyline)

            mapPolyline.setLineColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.source_track_line_color,
                    null
                )
            )
            mapPolyline.setCapStyle(MapPolyline.CapStyle.ROUND)
            // A 4 dp wide line, scaled by the system display density.
            mapPolyline.setLineWidth(
                (4f * Resources.getSystem().displayMetrics.density).toInt()
            )

            hereMap?.addMapObject(mapPolyline)

            // Add markers for the start and end points

            val markerStart =
                MapMarker(
                    polyline.allPoints.first(),
                    Image().apply {
                        setBitmap(startMarkerIcon!!)
                    }
                )

            val markerEnd =
                MapMarker(
                    polyline.allPoints.last(),
                    Image().apply {
                        setBitmap(finishMarkerIcon!!)
                    }
                )

            hereMap?.addMapObject(markerStart)
            hereMap?.addMapObject(markerEnd)

            val boundingBox = polyline.boundingBox

            if (boundingBox != null) {
                map.let {
                    val topPadding = dpToPx(40)
                    val bottomPadding = dpToPx(260)

                    // The rect starts 40 dp from the top and left and leaves 40 dp on the right
                    // and 220 dp at the bottom. On a 1080 x 2000 px map at density 2.75 that is x
                    // 110, y 110, width 860, height 1285.
                    val viewRect =
                        ViewRect(
                            topPadding,
                            topPadding,
                            it.width - 2 * topPadding,
                            it.height - bottomPadding
                        )

                    // Animation NONE jumps straight to the fitted view.
                    map.zoomTo(boundingBox, viewRect, Map.Animation.NONE, -1f)
                }
            }

            if (pendingRecenter || recenter) {
                hereMapView?.positionIndicator?.setVisible(false)
            }

            return
        }

        // Missing start or end addresses fall back to 0.0, 0.0. The track's endPoint holds the
        // origin and its startPoint the destination (see MapContentEngine.buildRouteAsync).
        val start = GeoCoordinate(
            route.endPoint?.address?.latitude ?: 0.0,
            route.endPoint?.address?.longitude ?: 0.0
        )

        val finish = GeoCoordinate(
            route.startPoint?.address?.latitude ?: 0.0,
            route.startPoint?.address?.longitude ?: 0.0
        )

        val routeTer = route.tag as Route
        val mapRoute = MapRoute(routeTer).apply {

            setColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.source_track_line_color,
                    null
                )
            )

            setTraveledColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.traveled_track_line_color,
                    null
                )
            )
        }

        // The start marker gets its icon only on recenter, the only case in which it is added to
        // the map.
        val markerStart =
            if (recenter) {
                MapMarker(
                    start,
                    Image().apply {
                        setBitmap(startMarkerIcon!!)
                    }
                )
            } else {
                MapMarker(start)
            }

        val markerEnd =
            MapMarker(
                finish,
                Image().apply {
                    setBitmap(finishMarkerIcon!!)
                }
            )

        map.addMapObject(mapRoute)

        // With recenter the start marker is shown and the live position indicator is hidden.
        if (recenter) {
            hereMap?.addMapObject(markerStart)
            hereMapView?.positionIndicator?.setVisible(false)
        }

        hereMap?.addMapObject(markerEnd)

        // Zooms to the route's bounding box padded by expandBounds whenever the caller asked to
        // recenter or to fit the route.
        if (recenter || mayRequestMyPosition) {
            (route.tag as Route).let { hereRoute ->
                hereRoute.boundingBox?.let { boundingBox ->
                    hereMap?.zoomTo(
                        expandBounds(boundingBox),
                        Map.Animation.LINEAR,
                        -1f
                    )
                }
            }
        }
    }

    override val mapView: ViewGroup
        get() = hereMapView!!

    override val sourceMap: Any?
        get() = hereMap

    override fun onAttach() {
        // Zooms in half a level, the reverse of hideRoute.
        hereMap?.apply {
            setZoomLevel(zoomLevel + 0.5)
        }
    }

    /**
     * Rotates the arrow bitmap by the GPS bearing minus the map orientation, so it points along
     * the true heading on a rotated map. With bearing 90° and map orientation 30°, the icon turns
     * 60°.
     */
    fun updatePositionIndicator(location: Location) {
        var ignoreLocation = false

        // Throttle indicator rotation to at most one update per 100 ms
        if (lastRotationUpdate != null) {
            val currentTime = Date().time
            val lastUpdateTime = lastRotationUpdate!!.time

            // Calls within 100 ms of the last redraw are dropped, and lastRotationUpdate is not
            // refreshed, so a redraw happens at least 100 ms after the previous one.
            if (currentTime - lastUpdateTime <= 100) {
                ignoreLocation = true
            }
        }

        if (ignoreLocation) {
            return
        }

        lastRotationUpdate = Date()

        val currentRotation = hereMap?.orientation ?: 0f
        val matrix = Matrix().apply {
            postRotate(location.bearing - currentRotation)
        }

        currentLocationIcon?.let { icon ->
            val flippedBitmap =
                Bitmap.createBitmap(
                    icon,
                    0,
                    0,
                    icon.width,
                    icon.height,
                    matrix,
                    true
                )

            val image =
                Image().apply {
                    setBitmap(flippedBitmap)
                }

            // The marker is set only when the view already has a map.
            if (hereMapView?.map != null) {
                hereMapView?.positionIndicator
                hereMapView?.positionIndicator?.setMarker(image)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Needs mapFragment to exist already, created in onSaveState.
        mapFragment.onSaveInstanceState(bundle)
        hereMapView?.onSaveInstanceState()
    }

    override fun onLowMemory() {
        mapFragment.onLowMemory()
    }

    override fun onPause() {
        mapFragment.onPause()
        hereMapView?.onPause()
    }

    override fun onResume() {
        // Reloads icons in case onDestroy recycled them before the map is shown again.
        loadMarkerIcons()

        mapFragment.onResume()
        hereMapView?.onResume()

        // Until navigation starts, a MapCameraTask with code 0 runs 250 ms after resume.
        if (!navigationStarted) {
            Handler(Looper.getMainLooper()).postDelayed(
                MapCameraTask(
                    this,
                    0
                ),
                250
            )
        }

        // Applied on every resume, so any other scheme set meanwhile is replaced.
        hereMap?.setMapScheme(Map.Scheme.NORMAL_NIGHT)
    }

    override fun onStart() {
        mapFragment.onStart()
    }

    override fun onStop() {
        mapFragment.onStop()
    }

    override fun setMapEventListener(mapEventListener: MapProvider.MapEventListener2) {
        this.mapEventListener = mapEventListener
    }

    override fun setBindCamera(bindCamera: Boolean) {
    }

    /**
     * TRAVEL and BIRD both center on the last location, or on the map center if none has arrived,
     * at zoom 16. TRAVEL tilts 30° and BIRD stays flat at 0°. Other states, or no center at all,
     * change nothing.
     */
    override fun setNavigationState(newState: NavigationState) {
        var centerPoint: GeoCoordinate?
        when (newState) {
            NavigationState.TRAVEL -> {
                centerPoint =
                    if (this::currentLocation.isInitialized) {
                        GeoCoordinate(currentLocation.latitude, currentLocation.longitude)
                    } else {
                        hereMap?.center
                    }

                if (centerPoint != null) {
                    hereMap?.setCenter(centerPoint, Map.Animation.NONE)
                    hereMap?.setZoomLevel(16.0)
                    hereMap?.setTilt(30f)
                }
            }

            NavigationState.BIRD -> {
                centerPoint =
                    if (this::currentLocation.isInitialized) {
                        GeoCoordinate(currentLocation.latitude, currentLocation.longitude)
                    } else {
                        hereMap?.center
                    }

                if (centerPoint != null) {
                    hereMap?.setCenter(centerPoint, Map.Animation.NONE)
                    hereMap?.setZoomLevel(16.0)
                    hereMap?.setTilt(0f)
                }
            }

            else -> {
            }
        }
    }

    override fun drawHistoryTrack(track: RecordedTrack) {
    }
}
