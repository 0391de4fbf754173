/*
 * Chooses the Random implementation from the Android SDK level. It returns FallbackThreadLocalRandom
 * only when a positive SDK_INT below 24 was read. Otherwise it returns PlatformThreadLocalRandom,
 * which also covers a plain JVM where SdkVersion yields null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package platform.selector

import kotlin.internal.jdk7.JDK7PlatformImplementations
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random
import kotlin.random.jdk8.PlatformThreadLocalRandom

open class PlatformSelector : JDK7PlatformImplementations() {
    public override fun defaultPlatformRandom(): Random {
        val sdkInt = SdkVersion.sdkInt
        return if (sdkInt != null && sdkInt < 24) {
            FallbackThreadLocalRandom()
        } else PlatformThreadLocalRandom()
    }

    /** Reads Build.VERSION.SDK_INT reflectively; null when it is unavailable or not positive. */
    object SdkVersion {

        val sdkInt: Int?
        init {
            val SDK_INT = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (e: Throwable) {
                null
            }
            sdkInt = if (SDK_INT != null && SDK_INT > 0) SDK_INT else null
        }
    }
}
