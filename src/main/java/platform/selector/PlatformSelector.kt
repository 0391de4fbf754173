/*
 * Chooses the c_2 implementation from the Android SDK level. It returns b_2 only when a positive
 * SDK_INT below 24 was read. Otherwise it returns nf.a_2, which also covers a plain JVM where
 * SdkVersion yields null.
 */
package platform.selector

import mf.b_2
import mf.c_2

open class PlatformSelector : hf.a_2() {
    public override fun b(): c_2 {
        val sdkInt = SdkVersion.sdkInt
        return if (sdkInt != null && sdkInt < 24) {
            b_2()
        } else nf.a_2()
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
