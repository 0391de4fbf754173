/*
 * Sunrise / sunset time of a place for a date, by the sunrise equation of the Almanac for Computers
 * (1990): the sun's mean anomaly, true longitude, right ascension and declination give the local hour
 * angle at which its centre crosses the given zenith. Times are local hours of the given time zone.
 */
package sunrise;

import app.units2.Dimension;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.TimeZone;

public class SolarEventCalculator {
    private final double latitude;
    private final double longitude;
    private final TimeZone timeZone;

    public SolarEventCalculator(double latitude, double longitude, TimeZone timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
    }

    /** Local time in hours of the sunrise (or sunset) on date, or null when the sun does not cross zenith that day. */
    public BigDecimal computeSolarEventTime(Dimension zenith, Calendar date, boolean isSunrise) {
        int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
        double lngHour = longitude / 15.0;
        double t = dayOfYear + ((isSunrise ? 6.0 : 18.0) - lngHour) / 24.0;
        double meanAnomaly = 0.9856 * t - 3.289;
        double trueLongitude = normalize(meanAnomaly + 1.916 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly) + 282.634, 360);
        double rightAscension = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(trueLongitude)))), 360);
        rightAscension += Math.floor(trueLongitude / 90.0) * 90.0 - Math.floor(rightAscension / 90.0) * 90.0;
        rightAscension /= 15.0;
        double sinDeclination = 0.39782 * sin(trueLongitude);
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        double cosHourAngle = (Math.cos(Math.toRadians(zenith.value.doubleValue())) - sinDeclination * sin(latitude))
                / (cosDeclination * Math.cos(Math.toRadians(latitude)));
        if (cosHourAngle > 1 || cosHourAngle < -1) {
            return null;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        if (isSunrise) {
            hourAngle = 360.0 - hourAngle;
        }
        double localMeanTime = hourAngle / 15.0 + rightAscension - 0.06571 * t - 6.622;
        double utc = normalize(localMeanTime - lngHour, 24);
        double offsetHours = timeZone.getOffset(date.getTimeInMillis()) / 3_600_000.0;
        return BigDecimal.valueOf(normalize(utc + offsetHours, 24)).setScale(4, RoundingMode.HALF_EVEN);
    }

    /** The given day at the local time (hours), or null for a null time. */
    public Calendar getLocalTimeAsCalendar(BigDecimal localTime, Calendar date) {
        if (localTime == null) {
            return null;
        }
        Calendar result = (Calendar) date.clone();
        int minutes = (int) Math.round(localTime.doubleValue() * 60.0);
        result.set(Calendar.HOUR_OF_DAY, minutes / 60 % 24);
        result.set(Calendar.MINUTE, minutes % 60);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double normalize(double value, double range) {
        double v = value % range;
        return v < 0 ? v + range : v;
    }
}
