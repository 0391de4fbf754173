/*
 * Each constant carries a one-character text, which fromString matches when the fetcher maps
 * condition codes and when saved weather is reloaded.
 */
package com.renrovel.glass.models.weather;

public enum WeatherIcon {
    DAY_CLOUDY_GUSTS("\uF000"),
    DAY_FOG("\uF003"),
    DAY_HAIL("\uF004"),
    DAY_HAZE("\uF0B6"),
    DAY_LIGHT_WIND("\uF0C4"),
    DAY_LIGHTNING("\uF005"),
    DAY_RAIN("\uF008"),
    DAY_RAIN_MIX("\uF006"),
    DAY_SHOWERS("\uF009"),
    DAY_SLEET("\uF0B2"),
    DAY_SNOW("\uF00A"),
    DAY_SPRINKLE("\uF00B"),
    DAY_STORM_SHOWERS("\uF00E"),
    DAY_SUNNY("\uF00D"),
    DAY_SUNNY_OVERCAST("\uF00C"),
    DAY_THUNDERSTORM("\uF010"),
    DUST("\uF063"),
    HOT("\uF072"),
    HURRICANE("\uF073"),
    NIGHT_ALT_CLOUDY("\uF086"),
    NIGHT_ALT_CLOUDY_GUSTS("\uF022"),
    NIGHT_ALT_HAIL("\uF024"),
    NIGHT_ALT_LIGHTNING("\uF025"),
    NIGHT_ALT_RAIN("\uF028"),
    NIGHT_ALT_RAIN_MIX("\uF026"),
    NIGHT_ALT_SHOWERS("\uF029"),
    NIGHT_ALT_SLEET("\uF0B4"),
    NIGHT_ALT_SNOW("\uF02A"),
    NIGHT_ALT_SPRINKLE("\uF02B"),
    NIGHT_ALT_STORM_SHOWERS("\uF02C"),
    NIGHT_ALT_THUNDERSTORM("\uF02D"),
    NIGHT_CLEAR("\uF02E"),
    NIGHT_FOG("\uF04A"),
    NIGHT_STORM_SHOWERS("\uF03A"),
    SMOKE("\uF062"),
    SNOWFLAKE_COLD("\uF076"),
    STRONG_WIND("\uF050"),
    TORNADO("\uF056"),
    WINDY("\uF021");

    /**
     * The texts are distinct, so each one maps back to exactly one constant.
     */
    public String text;

    WeatherIcon(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Linear, case-insensitive scan; unknown text, and null (equalsIgnoreCase returns false for
     * it), both return DAY_SUNNY.
     */
    public static WeatherIcon fromString(String text) {
        for (WeatherIcon b : WeatherIcon.values()) {
            if (b.text.equalsIgnoreCase(text)) {
                return b;
            }
        }
        return DAY_SUNNY;
    }

    /**
     * Matches by declaration position, so reordering constants changes the result for each number;
     * a value outside the range returns null.
     */
    public static WeatherIcon getById(int byteValue) {
        for (WeatherIcon item : WeatherIcon.values()) {
            if (item.ordinal() == byteValue)
                return item;
        }
        return null;
    }

}
