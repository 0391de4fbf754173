/*
 * Draws driving routes, place markers and a heading-aware location marker on a Yandex MapKit
 * MapView and moves its camera, as one MapProvider implementation. The controller owns one
 * MapView; `onSaveState` sets up `map`, the listeners and the route layer, and `onResume` and
 * `onDestroy` build and recycle the icon bitmaps that every drawing method reads. Location fixes
 * go through `updateLocation` into `updateLocationMarker`, which throttles updates and hands
 * bearing changes to a `ValueAnimator`. Route and place drawing share `clearRoute` and
 * `ObjectRemovalVisitor`, which sweep map objects but always keep `locationMark`. Three parallel
 * stop lists tie each place placemark to its tap listener.
 */
package app.map3

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.history.RecordedTrack
import app.map2.MapProvider
import app.map2.NavigationState
import com.renrovel.drive.R
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.directions.driving.DrivingRoute
import com.yandex.mapkit.directions.driving.JamType
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.MapObjectVisitor
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolygonMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider
import model.Track
import java.util.Date
import app.util.GeoUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ui2.TaskRunnable
import address.Address2
import routing.PolylineDecoder

/**
 * Implements MapProvider and reports map events back through `eventListener`, which
 * `setMapEventListener` can replace at any time.
 */
class RouteMapController(val context: Context, @JvmField var eventListener: MapProvider.MapEventListener2) : MapProvider {

    override val mapView: MapView = MapView(context)
    /**
     * Stays null until `onSaveState` assigns it, so every `map?.` call before then does nothing;
     * several methods instead call `mapView.getMap()` directly.
     */
    var map: com.yandex.mapkit.map.Map? = null
    /**
     * Set only by `updateLocation`; `fitToLocation` reads it without a check and throws
     * UninitializedPropertyAccessException if no fix has arrived yet.
     */
    lateinit var currentLocation: Location
    /**
     * Holds the last list passed to `showPoints`, nulls included.
     */
    var points: List<Any?>? = null

    /**
     * Rasterized by `loadIcons`; `onDestroy` recycles and nulls the first four, and `loadIcons`
     * rebuilds any that are null or recycled.
     */
    var defaultIcon: Bitmap? = null
    var selectedIcon: Bitmap? = null
    var startIcon: Bitmap? = null
    var finishIcon: Bitmap? = null
    var locationIcon: Bitmap? = null

    @JvmField var currentRoute: Track? = null
    /**
     * Copied from the `drawRoute` argument; while true, `updateLocation` skips its smooth camera
     * recentering and `drawRoute` skips its fit-to-route move.
     */
    @JvmField var followLocation: Boolean = false
    var routeLayer: MapObjectCollection? = null
    /**
     * Set by `showPromoMarker`; once true, `onResume` no longer posts its delayed `MapRunnable`.
     */
    @JvmField var routeRequested = false
    /**
     * False until the first followed fix has placed the camera at zoom 15; after that, later fixes
     * keep the current zoom, rounded.
     */
    @JvmField var zoomReady = false
    @JvmField var pendingUpdate = false
    /**
     * The one placemark the sweep visitors never remove; it is created one second after the first
     * throttled marker update.
     */
    var locationMark: PlacemarkMapObject? = null

    /**
     * Only one bearing animation runs at a time: each new fix cancels the previous animator before
     * it starts a new one.
     */
    var bearingAnimator: ValueAnimator? = null
    var lastBearing: Float? = null
    var lastPosition: Point? = null
    /**
     * Timestamp of the last marker update that passed the 100 ms throttle.
     */
    @JvmField var lastUpdateTime: Date? = null
    /**
     * Set on the first marker update so the placemark is only scheduled for creation once.
     */
    var headingInitialized = false
    /**
     * `stopPoints`, `stopMarks` and `stopTapListeners` run in parallel: index i in each refers to
     * the same place, and `fitToLocation` depends on that alignment.
     */
    @JvmField var stopPoints: MutableList<Address2> = mutableListOf()
    @JvmField var stopMarks: MutableList<PlacemarkMapObject> = mutableListOf()
    var stopTapListeners: MutableList<MapObjectTapListener> = mutableListOf()

    /**
     * Ignores plain taps and handles only long taps.
     */
    val inputListener: InputListener = object : InputListener {
        override fun onMapTap(map: com.yandex.mapkit.map.Map, point: Point) {}

        override fun onMapLongTap(map: com.yandex.mapkit.map.Map, point: Point) {
            // Posts the long-tap work to the main looper, so it runs after the current input
            // callback returns.
            Handler(Looper.getMainLooper()).post(TaskRunnable(this@RouteMapController, point))
        }
    }

    /**
     * Reports a drag only for camera moves caused by user gestures, so programmatic `move` calls
     * in this class do not count as drags.
     */
    val cameraListener: CameraListener = CameraListener { map, cameraPosition, reason, finished ->
        if (reason == CameraUpdateReason.GESTURES) {
            eventListener.onMapDragged(true)
        }
    }

    /**
     * Ignores `polyline` and draws the track with default options, so the track's name must pass
     * the provider check in `drawRoute`.
     */
    override fun showMarker(track: Track, polyline: List<Any>?) {
        drawRoute(track)
    }

    /**
     * An empty list returns at once; otherwise every track's `tag` must be a DrivingRoute, or the
     * cast throws ClassCastException.
     */
    override fun showRoute(route: List<Track>, position: Int, altRoutes: List<Any>?) {
        if (route.isEmpty()) {
            return
        }

        map?.getMapObjects()?.traverse(ObjectRemovalVisitor(this))

        // `indexOf` matches by equality and returns the first match, so the index compared with
        // `position` is the first equal track's index, not the loop position.
        for (altRoute in route) {
            if (route.indexOf(altRoute) != position) {
                val r: DrivingRoute = altRoute.tag as DrivingRoute
                // Each alternative is added straight to the map objects in the traveled-track
                // color, so the later `drawRoute(..., keepTracePolyline = true)` call leaves it in
                // place.
                val tempTrackPickerPolyline: PolylineMapObject? = map?.getMapObjects()?.addPolyline(r.getGeometry())
                tempTrackPickerPolyline?.setOutlineColor(
                    ResourcesCompat.getColor(
                        context.getResources(),
                        R.color.traveled_track_line_color,
                        null
                    )
                )
                tempTrackPickerPolyline?.setStrokeColor(
                    ResourcesCompat.getColor(
                        context.getResources(),
                        R.color.traveled_track_line_color,
                        null
                    )
                )
            }
        }

        // Draws the selected route last, with `keepTracePolyline` true so the alternatives just
        // added survive, and fits the camera to it.
        drawRoute(route.get(position), false, true)
    }

    override fun drawHistoryTrack(track: RecordedTrack) {

    }

    /**
     * A negative `distanceToNextWaypoint` updates only the camera and `currentLocation` and leaves
     * the marker alone.
     */
    override fun updateLocation(location: Location, isFollowingLocation: Boolean, distanceToNextWaypoint: Double) {
        this.currentLocation = location

        if (isFollowingLocation) {
            // Clears any focus rect left by `fitToLocation` or `drawRoute`, so the camera centers on
            // the full view while following.
            mapView.getMapWindow().setFocusRect(null)

            if (zoomReady) {
                var zoom: Float = mapView.getMap().getCameraPosition().getZoom()
                // Rounds the live zoom before reusing it, for example 14.6 becomes 15 and 14.4
                // becomes 14.
                zoom = zoom.roundToInt().toFloat()
                if (!followLocation) {
                    mapView.getMap().move(
                        CameraPosition(Point(location.getLatitude(), location.getLongitude()), zoom, location.getBearing(), 0f),
                        Animation(Animation.Type.SMOOTH, 1f),
                        null
                    )
                }
            } else {
                // The first followed fix jumps straight to zoom 15 with a zero-length linear
                // animation, aligned to the fix's bearing, with no tilt.
                mapView.getMap().move(
                    CameraPosition(Point(location.getLatitude(), location.getLongitude()), 15f, location.getBearing(), 0f),
                    Animation(Animation.Type.LINEAR, 0f),
                    null
                )
                zoomReady = true
            }
        }

        if (distanceToNextWaypoint >= 0) {
            updateLocationMarker(location)
        }
    }

    /**
     * Throttled to one pass per 100 ms. The first pass that has `locationIcon` schedules creation
     * of the placemark; later passes move it and animate its direction toward the new bearing.
     */
    fun updateLocationMarker(location: Location) {
        val bearing = location.bearing
        val rotation = Matrix()
        if (bearing > 0.0f) {
            rotation.postRotate(bearing)
        } else {
            rotation.postRotate(location.bearing)
        }

        // Throttle updates to once per 100ms
        if (lastUpdateTime != null && Date().time - lastUpdateTime!!.time <= 100) {
            return
        }
        // For example, calls at 0, 80 and 150 ms: the 80 ms call returns because 80 ≤ 100, and the
        // 150 ms call passes because 150 > 100 from the stored 0.
        lastUpdateTime = Date()

        if (locationIcon != null) {
            // Hands MapKit a fresh bitmap built from `locationIcon`, so a later recycle of the
            // source bitmap does not affect the placemark image.
            val b: Bitmap = Bitmap.createBitmap(locationIcon!!)

            val image: ImageProvider = ImageProvider.fromBitmap(b)
            if (!headingInitialized) {
                // The placemark is added one second later on the main looper, so during that
                // second `locationMark` is still null and later passes skip the update.
                Handler(Looper.getMainLooper()).postDelayed({
                    locationMark = map?.getMapObjects()?.addPlacemark(Point(location.latitude, location.longitude), image)
                    locationMark?.setDirection(location.bearing)
                }, 1000L)
                lastBearing = location.bearing
                lastPosition = Point(location.latitude, location.longitude)
                headingInitialized = true
            } else {
                if (locationMark != null) {
                    if (lastPosition != null && lastBearing != null) {
                        val currPosition = Point(location.latitude, location.longitude)
                        lastPosition = currPosition
                        locationMark?.setGeometry(currPosition)

                        // Cancels the running animation so two listeners never write `lastBearing`
                        // at once.
                        bearingAnimator?.cancel()
                        bearingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                        bearingAnimator?.duration = 2500
                        bearingAnimator?.repeatCount = 10
                        bearingAnimator?.start()

                        // Each animator gets its own listener, which holds this fix's `location`
                        // as the bearing target for every frame.
                        bearingAnimator?.addUpdateListener(BearingUpdateListener(this, location))
                    } else {
                        bearingAnimator?.cancel()
                        bearingAnimator = null
                        lastPosition = Point(location.latitude, location.longitude)
                        lastBearing = bearing
                        locationMark?.setGeometry(lastPosition!!)
                        locationMark?.setDirection(lastBearing!!)
                    }
                }
            }
        }
    }

    /**
     * Steps `owner.lastBearing` toward the bearing of the location it captured on each animation
     * frame and applies the result to the location placemark.
     */
    class BearingUpdateListener(var owner: RouteMapController, var location: Location) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val t = valueAnimator.getAnimatedValue() as Float
            // The result feeds back into `lastBearing` on every frame. For example, lastBearing 10,
            // target 40, t 0.5 gives 10 + 30 × 0.5 = 25.
            owner.lastBearing = owner.lastBearing!! + (location.bearing - owner.lastBearing!!) * t
            owner.locationMark?.setDirection(owner.lastBearing!!)
        }
    }

    override fun removeMarker(track: Track?) {

    }

    /**
     * Removes placemarks from the map and resets the stop lists; polylines, and placemarks whose
     * direction is above 30, stay on the map.
     */
    override fun clearRoute() {
        map?.getMapObjects()?.traverse(object : MapObjectVisitor {
            override fun onPlacemarkVisited(placemarkMapObject: PlacemarkMapObject) {
                if (placemarkMapObject == locationMark) {
                    return
                }

                // Placemarks whose direction is above 30 are kept and forced visible; all others,
                // including plain place marks with direction 0, are removed.
                if (placemarkMapObject.getDirection() > 30) {
                    placemarkMapObject.setVisible(true)
                } else {
                    map?.getMapObjects()?.remove(placemarkMapObject)
                }
            }

            override fun onPolylineVisited(polylineMapObject: PolylineMapObject) {

            }

            override fun onPolygonVisited(polygonMapObject: PolygonMapObject) {

            }

            override fun onCircleVisited(circleMapObject: CircleMapObject) {

            }

            override fun onCollectionVisitStart(mapObjectCollection: MapObjectCollection): Boolean {
                return true
            }

            override fun onCollectionVisitEnd(mapObjectCollection: MapObjectCollection) {

            }

            override fun onClusterizedCollectionVisitStart(clusterizedPlacemarkCollection: ClusterizedPlacemarkCollection): Boolean {
                return true
            }

            override fun onClusterizedCollectionVisitEnd(clusterizedPlacemarkCollection: ClusterizedPlacemarkCollection) {

            }
        })

        // Passing false detaches and then re-attaches `inputListener`, so long taps are active
        // after a clear.
        setInputListenerEnabled(false)

        // Replaces the lists instead of clearing them; any placemark that survived the sweep still
        // holds its old tap listener.
        stopPoints = mutableListOf()
        stopMarks = mutableListOf()
        stopTapListeners = mutableListOf()
    }

    /**
     * Highlights the placemark at `location`, rebinds stop tap listeners and fits the camera to a
     * box around `location` and `currentLocation`.
     */
    override fun fitToLocation(location: Location) {
        var width: Int = mapView.getMeasuredWidth()
        var height: Int = mapView.getMeasuredHeight()
        // For example, a 1080 px wide view gives padding 90, so the focus rect runs from (90, 90)
        // to (990, height − 840), keeping a 750 px band clear at the bottom.
        var padding: Float = mapView.getMeasuredWidth() / 12.0f

        mapView.getMapWindow().setFocusRect(
            ScreenRect(ScreenPoint(padding, padding),
                ScreenPoint((width.toFloat()) - padding, (height.toFloat()) - padding - 750))
        )

        map?.getMapObjects()?.traverse(object : MapObjectVisitor {
            override fun onPlacemarkVisited(placemarkMapObject: PlacemarkMapObject) {
                if (placemarkMapObject == locationMark) {
                    return
                }

                // Resets every placemark not exactly at `location` to the default icon; the 15 m
                // test below runs afterward, so a nearby mark ends up with the selected icon.
                if ((placemarkMapObject.geometry.latitude != location.latitude) || (placemarkMapObject.geometry.longitude != location.longitude)) {
                    placemarkMapObject.setIcon(ImageProvider.fromBitmap(defaultIcon))
                }

                val point: Point = Point(location.latitude, location.longitude)
                // Uses distance rather than exact equality, so a mark up to 15 m from `location`
                // is treated as selected.
                if (GeoUtils.distanceMeters(placemarkMapObject.geometry, point) < 15) {
                    placemarkMapObject.setIcon(ImageProvider.fromBitmap(selectedIcon))
                }

                // Compares exact coordinates with each stop mark and adds that index's listener;
                // marks sharing a coordinate each get every matching listener, and repeated calls
                // add the listener again each time.
                for ((index, stopMark) in stopMarks.withIndex()) {
                    if ((placemarkMapObject.geometry.latitude == stopMark.geometry.latitude) && (placemarkMapObject.geometry.longitude == stopMark.geometry.longitude)) {
                        placemarkMapObject.addTapListener(stopTapListeners[index])
                    }
                }
            }

            override fun onPolylineVisited(polylineMapObject: PolylineMapObject) {

            }

            override fun onPolygonVisited(polygonMapObject: PolygonMapObject) {

            }

            override fun onCircleVisited(circleMapObject: CircleMapObject) {

            }

            override fun onCollectionVisitStart(mapObjectCollection: MapObjectCollection): Boolean {
                return true
            }

            override fun onCollectionVisitEnd(mapObjectCollection: MapObjectCollection) {

            }

            override fun onClusterizedCollectionVisitStart(clusterizedPlacemarkCollection: ClusterizedPlacemarkCollection): Boolean {
                return true
            }

            override fun onClusterizedCollectionVisitEnd(clusterizedPlacemarkCollection: ClusterizedPlacemarkCollection) {

            }
        })

        // Builds the box from the extremes of the two points' latitudes and longitudes; MapKit
        // computes the camera position that fits it within the focus rect set above.
        val southWest = Point(min(currentLocation.latitude, location.latitude), min(currentLocation.longitude, location.longitude))
        val northEast = Point(max(currentLocation.latitude, location.latitude), max(currentLocation.longitude, location.longitude))
        val cameraPosition: CameraPosition? =
            map?.cameraPosition(BoundingBox(southWest, northEast))

        if (cameraPosition != null) {
            mapView.getMap().move(
                cameraPosition,
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }
    }

    /**
     * Zooms out one level around the current target with tilt reset, and only once `map` has been
     * assigned.
     */
    override fun hideRoute() {
        if (map != null) {
            mapView.getMap().move(
                CameraPosition(mapView.getMap().getCameraPosition().getTarget(), mapView.getMap().getCameraPosition().getZoom() - 1f, mapView.getMap().getCameraPosition().getAzimuth(), 0f),
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }
    }

    /**
     * Setting both flags first stops `updateLocation` from making its initial zoom-15 jump and
     * stops `onResume` from posting `MapRunnable`.
     */
    override fun showPromoMarker(route: Track, polyline: List<Any>?) {
        zoomReady = true
        routeRequested = true

        // `Handler()` binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        Handler().postDelayed(MapDelayedRunnable(this, route, polyline, 0), 250L)
    }

    /**
     * Null entries are stored in `points` but get no placemark; each placemark that is added
     * extends all three stop lists together, keeping their indexes aligned.
     */
    override fun showPoints(places: List<Address2?>) {
        clearRoute()
        // Runs after `clearRoute` has attached `inputListener`, and passing true detaches it
        // again, so long taps are off while place markers are shown.
        setInputListenerEnabled(true)
        points = places

        for (place in places.filterNotNull()) {
            val point = Point(place.address.latitude, place.address.longitude)
            val mark: PlacemarkMapObject? = map?.getMapObjects()?.addPlacemark(point)
            if (mark != null) {
                stopMarks.add(mark)
                stopPoints.add(place)
                val tapListener = MapObjectTapHandler(this)
                stopTapListeners.add(tapListener)
                mark.addTapListener(tapListener)
            }
        }
    }

    /**
     * Zooms in one level around the current target with tilt reset; it mirrors `hideRoute`.
     */
    /**
     * Zooms in one level around the current target with tilt reset.
     */
    override fun zoomIn() {
        if (map != null) {
            mapView.getMap().move(
                CameraPosition(mapView.getMap().getCameraPosition().getTarget(), mapView.getMap().getCameraPosition().getZoom() + 1f, mapView.getMap().getCameraPosition().getAzimuth(), 0f),
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }
    }

    /**
     * Zooms out one level around the current target with tilt reset.
     */
    override fun zoomOut() {
        if (map != null) {
            mapView.getMap().move(
                CameraPosition(mapView.getMap().getCameraPosition().getTarget(), mapView.getMap().getCameraPosition().getZoom() - 1f, mapView.getMap().getCameraPosition().getAzimuth(), 0f),
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }
    }

    /**
     * Called once the camera has been placed on the current location; from then on fixes keep the
     * current zoom.
     */
    fun onCameraCentered() {
        zoomReady = true
    }

    override fun onAttach() {
        if (map != null) {
            mapView.getMap().move(
                CameraPosition(mapView.getMap().getCameraPosition().getTarget(), mapView.getMap().getCameraPosition().getZoom() + 1f, mapView.getMap().getCameraPosition().getAzimuth(), 0f),
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }
    }

    /**
     * `locationIcon` is not recycled here, so it survives until the object is collected; the other
     * four are rebuilt by the next `loadIcons`.
     */
    override fun onDestroy() {
        defaultIcon?.recycle()
        selectedIcon?.recycle()
        startIcon?.recycle()
        finishIcon?.recycle()

        defaultIcon = null
        selectedIcon = null
        startIcon = null
        finishIcon = null
    }

    override fun setNavigationState(state: NavigationState) {
        when (state) {
            NavigationState.TRAVEL -> {
                // `isInitialized` avoids reading the lateinit `currentLocation` before the first
                // fix and falls back to the camera target.
                val target: Point = if (this::currentLocation.isInitialized) {
                    Point(currentLocation.latitude, currentLocation.longitude)
                } else {
                    mapView.getMap().getCameraPosition().getTarget()
                }
            }
            else -> {}
        }
    }

    override fun onStop() {
        MapKitFactory.getInstance().onStop()
    }

    override fun onPause() {
    }

    override fun setBindCamera(bindCamera: Boolean) {
    }

    /**
     * Rebuilds any icons recycled by `onDestroy` before posting delayed map work.
     */
    override fun onResume() {
        loadIcons()

        if (!routeRequested) {
            Handler(Looper.getMainLooper()).postDelayed(MapRunnable(this, 0), 250L)
        }
    }

    // Removes route polylines and placemarks, keeping the location marker
    class ObjectRemovalVisitor(private val owner: RouteMapController) : MapObjectVisitor {

        /**
         * Shares the rule from `clearRoute`: the location marker is skipped, and placemarks with
         * direction above 30 are kept and made visible.
         */
        override fun onPlacemarkVisited(mark: PlacemarkMapObject) {
            if (mark == owner.locationMark) {
                return
            }

            if (mark.getDirection() > 30) {
                mark.setVisible(true)
            } else {
                owner.map?.getMapObjects()?.remove(mark)
            }
        }

        /**
         * Unlike the `clearRoute` visitor, this one removes every polyline, including alternative
         * routes and traffic-colored routes.
         */
        override fun onPolylineVisited(polyline: PolylineMapObject) {
            owner.map?.getMapObjects()?.remove(polyline)
        }
        override fun onPolygonVisited(p0: PolygonMapObject) {}
        override fun onCircleVisited(p0: CircleMapObject) {}
        override fun onCollectionVisitStart(p0: MapObjectCollection): Boolean { return true }
        override fun onCollectionVisitEnd(p0: MapObjectCollection) {}
        override fun onClusterizedCollectionVisitStart(p0: ClusterizedPlacemarkCollection): Boolean { return true }
        override fun onClusterizedCollectionVisitEnd(p0: ClusterizedPlacemarkCollection) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        MapKitFactory.getInstance().onStart()
    }

    /**
     * Carries the map setup: it assigns `map`, tells the listener the map is loaded, creates
     * `routeLayer` and registers the camera and load listeners. Every `map?.` call elsewhere
     * depends on this having run.
     */
    override fun onSaveState(outState: Bundle?) {
        loadIcons()

        mapView.setLayoutParams(
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Assigned before `onMapLoaded` is called, so listener code that calls back into this
        // controller already sees a non-null `map`.
        map = mapView.getMap()
        eventListener.onMapLoaded()

        routeLayer = mapView.getMap().getMapObjects().addCollection()
        map?.addCameraListener(cameraListener)
        map?.setNightModeEnabled(true)
        map?.setMapLoadedListener(MapLoadedHandler(this))

        // Posts `MapRunnable` with argument 1 after 200 ms, while `onResume` posts it with 0 after
        // 250 ms.
        Handler(Looper.getMainLooper()).postDelayed(MapRunnable(this, 1), 200L)
    }

    override fun onLowMemory() {

    }

    /**
     * Leaves each icon alone if it exists and is not recycled; otherwise it draws the drawable
     * into a new ARGB_8888 bitmap at the drawable's intrinsic size. A missing drawable leaves that
     * icon null.
     */
    fun loadIcons() {
        if (defaultIcon == null || (defaultIcon?.isRecycled == true)) {
            defaultIcon = null

            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_hw_map_place_default)
            if (drawable != null) {
                // Sets the bounds to the canvas size, which matches the intrinsic size, so the
                // drawable fills the bitmap without scaling.
                defaultIcon = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

                val canvas: Canvas = Canvas(defaultIcon!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }

        if (selectedIcon == null || (selectedIcon?.isRecycled == true)) {
            selectedIcon = null

            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_hw_map_place_selected)
            if (drawable != null) {
                selectedIcon = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

                val canvas: Canvas = Canvas(selectedIcon!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }

        if (startIcon == null || (startIcon?.isRecycled == true)) {
            startIcon = null

            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_hw_map_place_start)

            if (drawable != null) {
                startIcon = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

                val canvas: Canvas = Canvas(startIcon!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }

        if (finishIcon == null || (finishIcon?.isRecycled == true)) {
            finishIcon = null

            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_hw_map_place_finish)
            if (drawable != null) {
                finishIcon = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

                val canvas: Canvas = Canvas(finishIcon!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }

        if (locationIcon == null || (locationIcon?.isRecycled == true)) {
            locationIcon = null

            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_hw_map_current_location)
            if (drawable != null) {
                locationIcon = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

                val canvas: Canvas = Canvas(locationIcon!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }
    }

    /**
     * Returns the same string that `drawRoute` accepts as a route name.
     */
    override val providerName: String
        get() = "MapTypeYandex"

    override val sourceMap: Any?
        get() = null

    /**
     * Removes all polylines and every placemark except the location marker and those with
     * direction above 30.
     */
    override fun release() {
        map?.getMapObjects()?.traverse(ObjectRemovalVisitor(this))
    }

    /**
     * Accepts only tracks whose name is the provider string or the encoded-polyline source name;
     * the trailing space in that name is part of the exact match. The first kind draws a
     * single-color decoded polyline, and the second draws a traffic-colored DrivingRoute.
     */
    fun drawRoute(route: Track?, followLocation: Boolean = false, keepTracePolyline: Boolean = false) {
        // Reports a drag before any drawing starts, even when the name check then throws.
        eventListener.onMapDragged(true)

        // A null track or an unknown name throws a plain Exception before any state changes.
        if (route == null || (route.name != "MapTypeYandex" && route.name != "HwNavigationProvidedRouteSourceDB ")) {
            throw Exception("wrong routing provider")
        }

        this.currentRoute = route
        this.followLocation = followLocation

        // Without this sweep, each call would add another polyline and more placemarks on top of
        // the old ones.
        if (!keepTracePolyline) {
            map?.getMapObjects()?.traverse(ObjectRemovalVisitor(this))
        }

        if (route.name == "HwNavigationProvidedRouteSourceDB ") {
            val encoded: String = route.tag as String
            // `tag` must hold a String encoded with precision 6; an empty decode makes
            // `points.first()` below throw NoSuchElementException.
            val decoded: List<Location> = PolylineDecoder.decode(encoded, 6)

            val points: List<Point> = decoded.map { Point(it.latitude, it.longitude) }
            val polyline: Polyline = Polyline(points)

            val tempTrackPickerPolyline: PolylineMapObject? = map?.getMapObjects()?.addPolyline(polyline)
            tempTrackPickerPolyline?.setOutlineColor(
                ResourcesCompat.getColor(
                    context.getResources(),
                    R.color.source_track_line_color,
                    null
                )
            )
            tempTrackPickerPolyline?.setStrokeColor(
                ResourcesCompat.getColor(
                    context.getResources(),
                    R.color.source_track_line_color,
                    null
                )
            )
            // For example, a density of 2.75 gives 5.5, which `toInt` truncates to 5 px.
            tempTrackPickerPolyline?.setStrokeWidth((2 * Resources.getSystem().displayMetrics.density).toInt().toFloat())

            // prepare bounding box
            val width: Int = mapView.getMeasuredWidth()
            val height: Int = mapView.getMeasuredHeight()
            // This branch uses double top padding and a 600 px bottom band, so a 1080 px wide view
            // gives the rect (90, 180) to (990, height − 690).
            var padding: Float = mapView.getMeasuredWidth() / 12.0f

            mapView.getMapWindow().setFocusRect(
                ScreenRect(ScreenPoint(padding, padding * 2), ScreenPoint((width.toFloat()) - padding, (height.toFloat()) - padding - 600))
            )

            val image: ImageProvider = ImageProvider.fromBitmap(startIcon)
            // Start and finish icons go on the first and last decoded points; a null icon bitmap
            // reaches `ImageProvider.fromBitmap` unchanged.
            val start: PlacemarkMapObject? = map?.getMapObjects()?.addPlacemark(polyline.points.first(), image)

            val start_point: Point? = start?.getGeometry()
            val image1: ImageProvider = ImageProvider.fromBitmap(finishIcon)
            var finish: PlacemarkMapObject? = map?.getMapObjects()?.addPlacemark(polyline.points.last(), image1)

            var finish_point: Point? = finish?.getGeometry()

            // Tracks the bounding box extremes; for example, points (55.7, 37.5) and (55.8, 37.4)
            // give south-west (55.7, 37.4) and north-east (55.8, 37.5).
            var min_lat = points.first().latitude
            var max_lat = points.first().latitude

            var min_lon = points.first().longitude
            var max_lon = points.first().longitude

            for (item in points) {
                if (item.latitude < min_lat) min_lat = item.latitude
                if (item.latitude > max_lat) max_lat = item.latitude
                if (item.longitude < min_lon) min_lon = item.longitude
                if (item.longitude > max_lon) max_lon = item.longitude
            }

            val southWest = Point(min_lat, min_lon)
            val northEast = Point(max_lat, max_lon)
            val cameraPosition: CameraPosition? =
                map?.cameraPosition(BoundingBox(southWest, northEast))

            // Fits the camera with a zero-length linear animation, so the jump is immediate.
            if (cameraPosition != null) {
                map?.move(
                    cameraPosition,
                    Animation(Animation.Type.LINEAR, 0f),
                    null
                )
            }
        } else {
            // A missing start or end address falls back to 0.0 for that coordinate.
            var finish_point = Point(route.endPoint?.address?.latitude ?: 0.0, route.endPoint?.address?.longitude ?: 0.0)
            var start_point = Point(route.startPoint?.address?.latitude ?: 0.0, route.startPoint?.address?.longitude ?: 0.0)

            // `tag` must hold a DrivingRoute here, or the cast throws ClassCastException.
            val r: DrivingRoute = route.tag as DrivingRoute

            val tempTrackPickerPolyline: PolylineMapObject? = map?.getMapObjects()?.addPolyline(r.getGeometry())
            tempTrackPickerPolyline?.setOutlineWidth((2 * Resources.getSystem().displayMetrics.density).toInt().toFloat())

            var colors: MutableList<Int> = mutableListOf()

            // The two most severe palette colors have identical components, so BLOCKED, VERY_HARD
            // and HARD lines look the same.
            val colorFree: Int = Color.argb(1f, 0x2f / 255f, 0xF7 / 255f, 0x37 / 255f)
            val colorLight: Int = Color.argb(1f, 0xff / 255f, 0xee / 255f, 0x00 / 255f)
            val colorHard: Int = Color.argb(1f, 0xf6 / 255f, 0x33 / 255f, 0x33 / 255f)
            val colorBlocked: Int = Color.argb(1f, 0xf6 / 255f, 0x33 / 255f, 0x33 / 255f)

            // Palette index 0 uses the traveled-track color and is the default for a point with no
            // recognized jam name.
            tempTrackPickerPolyline?.setPaletteColor(0, ResourcesCompat.getColor(context.getResources(), R.color.traveled_track_line_color, null))
            tempTrackPickerPolyline?.setPaletteColor(1, colorFree)
            tempTrackPickerPolyline?.setPaletteColor(2, colorLight)
            tempTrackPickerPolyline?.setPaletteColor(3, colorHard)
            tempTrackPickerPolyline?.setPaletteColor(4, colorBlocked)

            // Palette index per route point by traffic jam level
            for ((index, point) in r.getGeometry().getPoints().withIndex()) {
                // `route.waypoints` is read as one jam-type name per geometry point; points beyond
                // its size add nothing, so `colors` has min(points, waypoints) entries.
                if (index < route.waypoints.size) {
                    val wp: String = route.waypoints[index]
                    // For example, waypoints ["FREE", "HARD", "x"] map to indexes [1, 3, 0].
                    val colorIndex: Int = when {
                        wp == JamType.VERY_HARD.name || wp == JamType.BLOCKED.name -> 4
                        wp == JamType.HARD.name -> 3
                        wp == JamType.LIGHT.name -> 2
                        wp == JamType.FREE.name -> 1
                        else -> 0
                    }

                    colors.add(colorIndex)
                }

            }

            // If every index is 0, or there are none, the line is drawn in one source-track color
            // instead of per-point palette colors.
            val hasColors = colors.any { it != 0 }
            if (!hasColors) {
                tempTrackPickerPolyline?.setStrokeColor(ResourcesCompat.getColor(context.getResources(), R.color.source_track_line_color, null))
            } else {
                tempTrackPickerPolyline?.setStrokeColors(colors)
            }

            val image: ImageProvider = ImageProvider.fromBitmap(startIcon)
            // The start icon is drawn only when following the location; the finish icon below is
            // always drawn.
            if (followLocation) {
                map?.getMapObjects()?.addPlacemark(r.getGeometry().getPoints().first(), image)
            }


            val image1: ImageProvider? = ImageProvider.fromBitmap(finishIcon)
            // The finish icon is placed at `start_point`, built from the track's start address
            // with the 0.0 fallback, not at the geometry's last point.
            map?.getMapObjects()?.addPlacemark(start_point, image1)

            // The camera is only moved when `followLocation` is false, so of the two flags only
            // `keepTracePolyline` actually leads to a camera fit.
            if (followLocation || keepTracePolyline) {
                // prepare bounding box
                val width: Int = mapView.getMeasuredWidth()
                val height: Int = mapView.getMeasuredHeight()
                var padding: Float = mapView.getMeasuredWidth() / 12.0f

                mapView.getMapWindow().setFocusRect(
                    ScreenRect(ScreenPoint(padding, padding), ScreenPoint((width.toFloat()) - padding, (height.toFloat()) - padding - 750))
                )

                var min_lat = r.getGeometry().getPoints().first().latitude
                var max_lat = r.getGeometry().getPoints().first().latitude

                var min_lon = r.getGeometry().getPoints().first().longitude
                var max_lon = r.getGeometry().getPoints().first().longitude

                for (item in r.getGeometry().getPoints()) {
                    if (item.latitude < min_lat) min_lat = item.latitude
                    if (item.latitude > max_lat) max_lat = item.latitude
                    if (item.longitude < min_lon) min_lon = item.longitude
                    if (item.longitude > max_lon) max_lon = item.longitude
                }

                val southWest = Point(min_lat, min_lon)
                val northEast = Point(max_lat, max_lon)
                val cameraPosition: CameraPosition? =
                    map?.cameraPosition(BoundingBox(southWest, northEast))

                // Uses a half-second smooth move, unlike the immediate jump in the
                // encoded-polyline branch.
                if (cameraPosition != null && !followLocation) {
                    map?.move(
                        cameraPosition,
                        Animation(Animation.Type.SMOOTH, 0.5f),
                        null
                    )
                }
            }
        }
    }

    override fun setMapEventListener(mapEventListener: MapProvider.MapEventListener2) {
        eventListener = mapEventListener
    }

    /**
     * True only detaches `inputListener`; false detaches and then re-attaches it, so repeated
     * false calls leave one registration rather than several.
     */
    fun setInputListenerEnabled(inputListenerEnabled: Boolean) {
        if (inputListenerEnabled) {
            map?.removeInputListener(inputListener)
        } else {
            map?.removeInputListener(inputListener)
            map?.addInputListener(inputListener)
        }
    }
}
