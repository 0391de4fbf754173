/*
 * Keeps the app's settings in one private SharedPreferences file and turns stored integer codes
 * into display labels taken from string resources. Each public field is a copy read once at
 * construction. The getters read the preferences again on every call, so they see later writes.
 * Each setter assigns its field and then writes the value back with apply(). fetchFuelCost asks a
 * remote fuel-cost service about a location, stores the rounded result through setFuelCostValue,
 * and then runs an optional callback.
 */
package app.prefs

import androidx.core.content.ContextCompat
import android.content.Context
import android.location.Location
import app.dashboard.setup.CarConfig
import com.google.gson.GsonBuilder
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.ServerResponse
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

/**
 * Reading every field during construction means all keys are loaded once, and resources must be
 * available when the object is built.
 */
class SettingsStore(val context: Context) {
    /**
     * This is the only backing store: every getter, setter and field initializer reads or writes
     * this file.
     */
    @JvmField val prefs = context.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE)
    @JvmField val preferences = prefs
    @JvmField val sharedPreferences = prefs

    /**
     * The stored CURRENT_CAR value is used as an index into this array, so it must lie between 0
     * and size-1, or both construction and getCarName throw ArrayIndexOutOfBoundsException.
     */
    @JvmField var carTypeNames = context.resources.getStringArray(R.array.array_car_type_name)
    /**
     * Entry 0 supplies the default fuel consumption, so the resource array must not be empty, or
     * construction throws.
     */
    @JvmField val fuelConsumptionTable = context.resources.getIntArray(R.array.array_car_fuel_consumtion)

    /**
     * Because of this index, construction fails as soon as the stored car index falls outside
     * carTypeNames.
     */
    init {
        // Result intentionally unused
        carTypeNames[prefs.getInt("CURRENT_CAR", 0)]
    }

    /**
     * The fields below are copies taken at construction; assigning a field without a matching
     * setter changes neither the preferences nor what the getters return.
     */
    @JvmField var lastFileVersion = prefs.getString("LAST_FILE_VERSION", "")
    @JvmField var otaFileVersion = prefs.getString("OTA_FILE_VERSION", "")
    @JvmField var otaFileVersionFull = prefs.getBoolean("OTA_FILE_VERSION_FULL", false)

    /**
     * getCarName reads CURRENT_CAR from the preferences rather than from this field.
     */
    @JvmField var currentCar = prefs.getInt("CURRENT_CAR", 0)

    /**
     * When the key is absent, the default comes from the device locale, so it is 0 or 1.
     */
    @JvmField var speedUnitType = prefs.getInt("SPEED_UNIT_TYPE", getDefaultSpeedUnitType())

    init {
        prefs.getInt("VOLUME_TYPE", 0)
    }

    @JvmField var temperatureType = prefs.getInt("TEMPERATURE_TYPE", 0)

    init {
        prefs.getInt("DISTANCE_UNITS_TYPE", 0)
    }

    @JvmField var wifiHotspotName = prefs.getString("WIFI_HOTSPOT_NAME", null)
    @JvmField var wifiHotspotPassword = prefs.getString("WIFI_HOTSPOT_PASSWORD", null)

    @JvmField var modeType = prefs.getInt("MODE_TYPE", 0)

    @JvmField var currencyType = prefs.getInt("CURRENCY_TYPE", 0)

    /**
     * The elvis fallback only makes the type a non-null String; the usual default for an absent
     * key is "OBDII".
     */
    @JvmField var obdCustomName = prefs.getString("OBD_II_CUSTOM_NAME", "OBDII") ?: "OBII"
    @JvmField var obdAutoConnect = prefs.getBoolean("OBD_II_AUTO_CONNECT", false)

    @JvmField var miniUi = prefs.getBoolean("MINI_UI", false)

    @JvmField var brightnessEnabled = prefs.getBoolean("BRIGHTNESS_ENABLED", true)
    @JvmField var voiceEnabled = prefs.getBoolean("VOICE_ENABLED", true)
    @JvmField var manBrightnessValue = prefs.getInt("MAN_BRIGHTNESS_VALUE", 160)
    @JvmField var dayBrightnessValue = prefs.getInt("DAY_BRIGHTNESS_VALUE", 255)
    @JvmField var nightBrightnessValue = prefs.getInt("NIGHT_BRIGHTNESS_VALUE", 50)

    init {
        prefs.getInt("MIN_BRIGHTNESS_VALUE", 0)
        prefs.getInt("MIN_CASTING_BRIGHTNESS_VALUE", 0)
    }

    @JvmField var messageLinesCount = prefs.getInt("MESSAGE_LINES_COUNT", 6)

    @JvmField var layoutSize = prefs.getFloat("LAYOUT_SIZE", 0f)
    @JvmField var keystoneSize = prefs.getFloat("KEYSTONE_SIZE", 0f)
    @JvmField var mirroringWidthCorrection = prefs.getFloat("MIRRORING_WIDTH_CORRECTION", 0f)

    init {
        prefs.getBoolean("FULL_SCREEN_VALUE", true)
        prefs.getBoolean("OBD_II_ENABLED", false)
    }

    @JvmField var speedAdjustmentValue = prefs.getInt("SPEED_ADJUSTMENT_VALUE", 0)
    @JvmField var speedAlertsValue = prefs.getInt("SPEED_ALERTS_VALUE", 60)
    @JvmField var speedToleranceValue = prefs.getInt("SPEED_TOLERANCE_VALUE", 0)
    @JvmField var speedAlertsMethod = prefs.getInt("SPEED_ALERTS_METHOD", 0)

    /**
     * With no stored value this takes the table's first integer as a float, e.g. a first entry of
     * 8 gives 8.0f.
     */
    @JvmField var fuelConsumptionValue = prefs.getFloat("FUEL_CONSUMPTION_VALUE", fuelConsumptionTable[0].toFloat())
    @JvmField var fuelConsumptionMethod = prefs.getBoolean("FUEL_CONSUMPTION_METHOD", false)
    @JvmField var fuelCostValue = prefs.getFloat("FUEL_COST_VALUE", 0f)
    @JvmField var fuelCostMethod = prefs.getBoolean("FUEL_COST_METHOD", false)
    @JvmField var notificationTime = prefs.getInt("NOTIFICATION_TIME", 10)
    @JvmField var engineType = prefs.getInt("ENGINE_TYPE", 0)
    @JvmField var lastUpdateVersion = prefs.getString("LAST_UPDATE_VERSION", "")
    @JvmField var currentColor = prefs.getString("CURRENT_COLOR", "Red") ?: "Red"
    @JvmField var backgroundLocationPresented = prefs.getBoolean("BACKGROUND_LOCATION_PRESENTED", false)
    @JvmField var locationDenied = prefs.getBoolean("LOCATION_DENIED", false)
    @JvmField var callLogDenied = prefs.getBoolean("CALL_LOG_DENIED", false)
    @JvmField var bleDenied = prefs.getBoolean("BLE_DENIED", false)

    init {
        prefs.getBoolean("READ_SMS_DENIED", false)
    }

    @JvmField var writeStorageDenied = prefs.getBoolean("WRITE_STORAGE_DENIED", false)

    init {
        prefs.getBoolean("IS_DAY_TIME", false)
        prefs.getBoolean("NOTIFICATION_REQUIRED_ALERT_PRESENTED", false)
        prefs.getBoolean("CALL_PERMISSION_REQUEST_PRESENTED", false)
    }

    /**
     * The provider name is always non-null: when the key is absent or null, the resource string is
     * used.
     */
    @JvmField var mapProviderName = prefs.getString("MAP_PROVIDER_NAME", context.getString(R.string.map_provider_here)) ?: context.getString(R.string.map_provider_here)
    @JvmField var mapCodeInitialized = prefs.getBoolean("IS_MAP_CODE_INITIALIZED", false)

    init {
        prefs.getBoolean("OPTION_AVOID_HIGHWAYS", false)
    }

    @JvmField var optionAvoidTollRoads = prefs.getBoolean("OPTION_AVOID_TOLL_ROADS", false)
    @JvmField var optionAvoidFerries = prefs.getBoolean("OPTION_AVOID_FERRIES", false)

    init {
        prefs.getBoolean("OPTION_AVOID_TUNNELS", false)
    }

    @JvmField var optionAvoidCarShuttleTrains = prefs.getBoolean("OPTION_AVOID_CAR_SHUTTLE_TRAINS", false)
    @JvmField var optionUnpavedRoads = prefs.getBoolean("OPTION_UNPAVED_ROADS", false)

    @JvmField var optionMotorwayJunction = prefs.getBoolean("OPTION_MOTORWAY_JUNCTION", false)

    @JvmField var debugSettings = prefs.getBoolean("DEBUG_SETTINGS", false)
    @JvmField var debugUpdateBranch = prefs.getBoolean("DEBUG_UPDATE_BRANCH", false)

    init {
        prefs.getFloat("SCREEN_SCALE_VALUE", 0f)
        prefs.getFloat("SCREEN_PERSPECTIVE_VALUE", 0f)
    }

    @JvmField var wifiFrequencyValue = prefs.getInt("WIFI_FREQUENCY_VALUE", 0)
    @JvmField var updateConnectionType = prefs.getInt("UPDATE_CONNECTION_TYPE", 1)
    /**
     * This field is a nullable String, matching setTripHistoryTimeRange, which accepts null.
     */
    @JvmField var tripHistoryTimeRange = prefs.getString("TRIP_HISTORY_TIME_RANGE", context.getString(R.string.triphistory_period_alltime))

    /**
     * This reads the preferences each time instead of speedUnitType, so it reflects writes made
     * after construction.
     */
    fun getSpeedUnitType() = prefs.getInt("SPEED_UNIT_TYPE", getDefaultSpeedUnitType())

    /**
     * This returns 1 only for the country codes US, LR and MM. For example, Locale("en", "GB")
     * gives "GB" and so 0, and a locale with an empty country also gives 0.
     */
    fun getDefaultSpeedUnitType() = when (Locale.getDefault().country) {
        "US", "LR", "MM" -> 1
        else -> 0
    }

    fun isBackgroundLocationPresented() = prefs.getBoolean("BACKGROUND_LOCATION_PRESENTED", false)

    /**
     * For unit 0 the label is the litre label, a space and the per-100-km label. For unit 1 it is
     * the mile label, " / " and the gallon label. Any other stored code gives an empty string.
     */
    fun getConsumptionUnitLabel() = when (getSpeedUnitType()) {
        0 -> if (getEngineTypeName() == context.getString(R.string.settings_engine_type_electro)) context.getString(R.string.common_units_fuel_l) + " " + context.getString(R.string.common_units_distance_km_per_100) else context.getString(R.string.common_units_fuel_l) + " " + context.getString(R.string.common_units_distance_km_per_100)
        1 -> if (getEngineTypeName() == context.getString(R.string.settings_engine_type_electro)) context.getString(R.string.common_units_distance_mi_number_1) + " / " + context.getString(R.string.common_units_fuel_gal) else context.getString(R.string.common_units_distance_mi_number_1) + " / " + context.getString(R.string.common_units_fuel_gal)
        else -> ""
    }

    /**
     * The unit is chosen by getSpeedUnitType, so the fuel unit follows the speed unit setting;
     * unknown codes give an empty string.
     */
    fun getFuelUnitName() = when (getSpeedUnitType()) {
        0 -> context.getString(R.string.common_units_fuel_liters_per)
        1 -> context.getString(R.string.common_units_fuel_gallons_per)
        else -> ""
    }

    /**
     * Codes 0–8 map to a fixed set of currency signs, and any other stored code gives an empty
     * string.
     */
    fun getCurrencySign() = when (getCurrencyType()) {
        0 -> context.getString(R.string.common_units_currency_usd_sign)
        1 -> context.getString(R.string.common_units_currency_eur_sign)
        2 -> context.getString(R.string.common_units_currency_cny_sign)
        3 -> context.getString(R.string.common_units_currency_krw_sign)
        4 -> context.getString(R.string.common_units_currency_rub_sign)
        5 -> context.getString(R.string.common_units_currency_gbp_sign)
        6 -> context.getString(R.string.common_units_currency_cad_sign)
        7 -> context.getString(R.string.common_units_currency_aud_sign)
        8 -> context.getString(R.string.common_units_currency_jpy_sign)
        else -> ""
    }

    fun getCurrencyType() = prefs.getInt("CURRENCY_TYPE", 0)

    /**
     * The order here must match getCurrencySign and the ISO list in fetchFuelCost, because all
     * three map the same integer code.
     */
    fun getCurrencyCode() = when (getCurrencyType()) {
        0 -> context.getString(R.string.common_units_currency_usd_code)
        1 -> context.getString(R.string.common_units_currency_eur_code)
        2 -> context.getString(R.string.common_units_currency_cny_code)
        3 -> context.getString(R.string.common_units_currency_krw_code)
        4 -> context.getString(R.string.common_units_currency_rub_code)
        5 -> context.getString(R.string.common_units_currency_gbp_code)
        6 -> context.getString(R.string.common_units_currency_cad_code)
        7 -> context.getString(R.string.common_units_currency_aud_code)
        8 -> context.getString(R.string.common_units_currency_jpy_code)
        else -> ""
    }

    /**
     * An out-of-range stored index throws here instead of falling back to a default.
     */
    fun getCarName() = carTypeNames[prefs.getInt("CURRENT_CAR", 0)]

    fun getCurrentColor() = prefs.getString("CURRENT_COLOR", "Red") ?: "Red"

    /**
     * Only codes 0–3 have names, and any other code gives an empty string, which fetchFuelCost
     * then sends as the engine type.
     */
    fun getEngineTypeName() = when (prefs.getInt("ENGINE_TYPE", 0)) {
        0 -> context.getString(R.string.settings_engine_type_gasoline)
        1 -> context.getString(R.string.settings_engine_type_diesel)
        2 -> context.getString(R.string.settings_engine_type_gas)
        3 -> context.getString(R.string.settings_engine_type_hybrid)
        else -> ""
    }

    /**
     * The default matches the fuelConsumptionValue field, so both agree when nothing has been
     * stored.
     */
    fun getFuelConsumptionValue() = prefs.getFloat("FUEL_CONSUMPTION_VALUE", fuelConsumptionTable[0].toFloat())

    fun isFuelConsumptionMethod() = prefs.getBoolean("FUEL_CONSUMPTION_METHOD", false)

    fun getFuelCostValue() = prefs.getFloat("FUEL_COST_VALUE", 0f)

    fun isFuelCostMethod() = prefs.getBoolean("FUEL_COST_METHOD", false)

    fun getManBrightnessValue() = prefs.getInt("MAN_BRIGHTNESS_VALUE", 160)

    fun getMapProviderName() = prefs.getString("MAP_PROVIDER_NAME", context.getString(R.string.map_provider_here)) ?: context.getString(R.string.map_provider_here)

    fun isMiniUi() = prefs.getBoolean("MINI_UI", false)

    fun getMessageLinesCount() = prefs.getInt("MESSAGE_LINES_COUNT", 6)

    fun getMirroringWidthCorrection() = prefs.getFloat("MIRRORING_WIDTH_CORRECTION", 0f)

    fun getModeType() = prefs.getInt("MODE_TYPE", 0)

    /**
     * Unlike the other label mappers, an unknown mode code falls back to the "off" label instead
     * of an empty string.
     */
    fun getModeName() = when (getModeType()) {
        0 -> context.getString(R.string.settings_mirroring_options_off)
        1 -> context.getString(R.string.settings_mirroring_options_wifi)
        2 -> context.getString(R.string.settings_mirroring_options_ste_short)
        3 -> context.getString(R.string.settings_mirroring_options_miracast)
        else -> context.getString(R.string.settings_mirroring_options_off)
    }

    fun getNotificationTime() = prefs.getInt("NOTIFICATION_TIME", 10)

    fun getObdCustomName() = prefs.getString("OBD_II_CUSTOM_NAME", "OBDII") ?: "OBII"

    fun isObdAutoConnect() = prefs.getBoolean("OBD_II_AUTO_CONNECT", false)

    fun getSpeedAdjustmentValue() = prefs.getInt("SPEED_ADJUSTMENT_VALUE", 0)

    fun getSpeedAlertsValue() = prefs.getInt("SPEED_ALERTS_VALUE", 60)

    fun getSpeedAlertsMethod() = prefs.getInt("SPEED_ALERTS_METHOD", 0)

    fun getSpeedToleranceValue() = prefs.getInt("SPEED_TOLERANCE_VALUE", 0)

    fun getTemperatureType() = prefs.getInt("TEMPERATURE_TYPE", 0)

    fun getTripHistoryTimeRange() = prefs.getString("TRIP_HISTORY_TIME_RANGE", context.getString(R.string.triphistory_period_alltime))

    fun getWifiFrequencyValue() = prefs.getInt("WIFI_FREQUENCY_VALUE", 0)

    /**
     * This returns null when no hotspot name has been stored, so callers must handle null.
     */
    fun getWifiHotspotName() = prefs.getString("WIFI_HOTSPOT_NAME", null)

    fun getWifiHotspotPassword() = prefs.getString("WIFI_HOTSPOT_PASSWORD", null)

    fun isBrightnessEnabled() = prefs.getBoolean("BRIGHTNESS_ENABLED", true)

    fun isDebugSettings() = prefs.getBoolean("DEBUG_SETTINGS", false)

    fun isOptionAvoidTollRoads() = prefs.getBoolean("OPTION_AVOID_TOLL_ROADS", false)

    fun isVoiceEnabled() = prefs.getBoolean("VOICE_ENABLED", true)

    /**
     * The request is asynchronous, and this method returns before any result is stored. The
     * callback runs on both success and failure, after the stored cost has been updated.
     */
    fun fetchFuelCost(location: Location, callback: (() -> Unit)?) {
        // Unknown currency codes fall back to USD here, whereas getCurrencyCode returns an empty
        // string for them.
        val currencyCode: String = when (getCurrencyType()) {
            0 -> "USD"
            1 -> "EUR"
            2 -> "CNY"
            3 -> "KRW"
            4 -> "RUB"
            5 -> "GBP"
            6 -> "CAD"
            7 -> "AUD"
            8 -> "JPY"
            else -> "USD"
        }

        // A new Retrofit client with a Gson converter is built on every call; nothing is cached
        // between calls. Its callbacks run on the main thread, as Retrofit's Android default does.
        val retrofit = Retrofit.Builder()
                .baseUrl(prefs.getString("FUEL_COST_URL", "https://api.example:8080/")!!)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
        val partnerId = "YOUR_PARTNER_ID"
        val partnerKey = "YOUR_PARTNER_KEY"

        val service = retrofit.create(SetupModel.FuelCost.FuelCostApi::class.java)

        // Double.toString is used, so for example latitude 52.52 and longitude 13.405 give
        // "52.52,13.405".
        val coordinates = location.latitude.toString() + "," + location.longitude.toString()
        // The engine name is lowercased with the default locale, so the value sent depends on the
        // app language as well as on the engine code.
        val engineType = getEngineTypeName().lowercase(Locale.getDefault())

        // On Android, Retrofit's enqueue runs these callbacks on the main thread by default.
        service.getFuelCost(coordinates, currencyCode, engineType, partnerKey, partnerId).enqueue(object : retrofit2.Callback<ServerResponse> {

            // A network or conversion failure resets the stored cost to 0, unless
            // FUEL_COST_METHOD is true.
            override fun onFailure(call: retrofit2.Call<ServerResponse>, t: Throwable) {
                t.localizedMessage
                if (!isFuelCostMethod()) {
                    setFuelCostValue(0f)
                }

                if (callback != null) {
                    callback()
                }
            }

            // Retrofit also calls this for HTTP error statuses; body() is then null, and the cost
            // stays at 0.
            override fun onResponse(call: retrofit2.Call<ServerResponse>, response: retrofit2.Response<ServerResponse>) {
                val serverResponse = response.body()
                val data = serverResponse?.data
                var consumption = 0f

                if (serverResponse != null && data != null) {
                    consumption = data.cost.toFloat()
                }

                // When FUEL_COST_METHOD is true, the stored cost is left unchanged and only the
                // callback runs.
                if (!isFuelCostMethod()) {
                    setFuelCostValue(try {
                        // This rounds to two decimals with ASCII digits and a point, so toFloat
                        // can parse it: 1.2345 becomes 1.23f. If parsing fails, 0 is stored.
                        String.format(Locale.US, "%.2f", consumption).replace(",", ".").toFloat()
                    } catch (e: Exception) {
                        0f
                    })
                }

                if (callback != null) {
                    callback()
                }
            }
        })
    }

    /**
     * Like every setter here, this updates the field first and then calls apply(), which changes
     * the in-memory preferences at once and writes to disk in the background.
     */
    fun setBackgroundLocationPresented(value: Boolean) {
        backgroundLocationPresented = value
        prefs.edit().putBoolean("BACKGROUND_LOCATION_PRESENTED", backgroundLocationPresented).apply()
    }

    fun setCurrencyType(value: Int) {
        currencyType = value
        prefs.edit().putInt("CURRENCY_TYPE", currencyType).apply()
    }

    fun setFuelConsumptionValue(value: Float) {
        fuelConsumptionValue = value
        prefs.edit().putFloat("FUEL_CONSUMPTION_VALUE", fuelConsumptionValue).apply()
    }

    /**
     * fetchFuelCost calls this from both network callbacks, so a fetch overwrites any cost set by
     * hand unless FUEL_COST_METHOD blocks it.
     */
    fun setFuelCostValue(value: Float) {
        fuelCostValue = value
        prefs.edit().putFloat("FUEL_COST_VALUE", fuelCostValue).apply()
    }

    fun setObdCustomName(value: String) {
        obdCustomName = value
        prefs.edit().putString("OBD_II_CUSTOM_NAME", obdCustomName).apply()
    }

    fun setSpeedAlertsValue(value: Int) {
        speedAlertsValue = value
        prefs.edit().putInt("SPEED_ALERTS_VALUE", speedAlertsValue).apply()
    }

    fun setSpeedAlertsMethod(value: Int) {
        speedAlertsMethod = value
        prefs.edit().putInt("SPEED_ALERTS_METHOD", speedAlertsMethod).apply()
    }

    /**
     * Passing null to putString removes the key, so afterwards getTripHistoryTimeRange returns the
     * all-time resource default.
     */
    fun setTripHistoryTimeRange(value: String?) {
        tripHistoryTimeRange = value
        prefs.edit().putString("TRIP_HISTORY_TIME_RANGE", tripHistoryTimeRange).apply()
    }

    fun setUpdateConnectionType(value: Int) {
        updateConnectionType = value
        prefs.edit().putInt("UPDATE_CONNECTION_TYPE", updateConnectionType).apply()
    }

    fun setWifiFrequencyValue(value: Int) {
        wifiFrequencyValue = value
        prefs.edit().putInt("WIFI_FREQUENCY_VALUE", wifiFrequencyValue).apply()
    }

    fun setCurrentColor(value: String) {
        currentColor = value
        prefs.edit().putString("CURRENT_COLOR", currentColor).apply()
    }

    fun getLayoutSize() = prefs.getFloat("LAYOUT_SIZE", 0f)

    fun setLayoutSize(value: Float) {
        layoutSize = value
        prefs.edit().putFloat("LAYOUT_SIZE", layoutSize).apply()
    }

    fun getKeystoneSize() = prefs.getFloat("KEYSTONE_SIZE", 0f)

    fun setKeystoneSize(value: Float) {
        keystoneSize = value
        prefs.edit().putFloat("KEYSTONE_SIZE", keystoneSize).apply()
    }

    fun setMirroringWidthCorrection(value: Float) {
        mirroringWidthCorrection = value
        prefs.edit().putFloat("MIRRORING_WIDTH_CORRECTION", mirroringWidthCorrection).apply()
    }

    fun setIsWriteStorageDenied(value: Boolean) {
        writeStorageDenied = value
        prefs.edit().putBoolean("WRITE_STORAGE_DENIED", writeStorageDenied).apply()
    }

    /*
     * The forms other callers use: Kotlin properties for the label and flag getters above (their
     * JVM getters are renamed so they do not clash with the functions Java callers use), the
     * hotspot and mode fields under the names HudSettingsSync uses, and the speed-warning and
     * trip-period names of the map and trip-history screens.
     */
    val carName: String @JvmName("carNameValue") get() = getCarName()
    val consumptionUnitLabel: String @JvmName("consumptionUnitLabelValue") get() = getConsumptionUnitLabel()
    val currencyCode: String @JvmName("currencyCodeValue") get() = getCurrencyCode()
    val currencySign: String @JvmName("currencySignValue") get() = getCurrencySign()
    val engineTypeName: String @JvmName("engineTypeNameValue") get() = getEngineTypeName()
    val fuelUnitName: String @JvmName("fuelUnitNameValue") get() = getFuelUnitName()
    val modeName: String @JvmName("modeNameValue") get() = getModeName()
    val isBrightnessEnabled: Boolean @JvmName("brightnessEnabledValue") get() = isBrightnessEnabled()
    val isDebugSettings: Boolean @JvmName("debugSettingsValue") get() = debugSettings
    val isFuelConsumptionMethod: Boolean @JvmName("fuelConsumptionMethodValue") get() = isFuelConsumptionMethod()
    val isFuelCostMethod: Boolean @JvmName("fuelCostMethodValue") get() = isFuelCostMethod()
    val isMiniUi: Boolean @JvmName("miniUiValue") get() = isMiniUi()
    val isObdAutoConnect: Boolean @JvmName("obdAutoConnectValue") get() = isObdAutoConnect()
    val isWriteStorageDenied: Boolean get() = prefs.getBoolean("WRITE_STORAGE_DENIED", false)

    var hotspotName: String?
        get() = wifiHotspotName
        set(value) { wifiHotspotName = value; prefs.edit().putString("WIFI_HOTSPOT_NAME", value).apply() }
    var hotspotPassword: String?
        get() = wifiHotspotPassword
        set(value) { wifiHotspotPassword = value; prefs.edit().putString("WIFI_HOTSPOT_PASSWORD", value).apply() }
    var modeTypeValue: Int
        get() = modeType
        set(value) { modeType = value; prefs.edit().putInt("MODE_TYPE", value).apply() }

    fun hasCarConfig() = prefs.contains("CAR_BRAND") && prefs.contains("CAR_MODEL")

    fun getCarBrand() = prefs.getString("CAR_BRAND", getCarName()) ?: getCarName()

    fun getCarModel() = prefs.getString("CAR_MODEL", "") ?: ""

    fun setCarConfig(config: CarConfig) {
        prefs.edit().putString("CAR_BRAND", config.brand).putString("CAR_MODEL", config.model).apply()
    }

    fun getMapProvider() = getMapProviderName()

    fun readMessageLinesCount() = getMessageLinesCount()

    fun getSpeedWarningMode() = getSpeedAlertsMethod()

    fun speedWarningMode() = getSpeedAlertsMethod()

    fun fixedSpeedWarning() = getSpeedAlertsValue()

    fun periodLabel() = getTripHistoryTimeRange()

    fun getSelectedPeriod() = getTripHistoryTimeRange()

    fun getTripPeriod() = getTripHistoryTimeRange()

    /** The SPEED_UNIT_TYPE codes. */
    object SpeedUnitType {
        const val METRIC = 0
        const val IMPERIAL = 1
    }
}
