// Stands in for org.lsposed.hiddenapibypass.HiddenApiBypass (hiddenapibypass 6.1). The library works on ART only: on this
// JVM its static initialiser throws (no ART Unsafe layout), so SimStatusReader could not even load. A JVM has no hidden API
// list to lift, so the exemptions succeed at once. Registered in src/test/resources/robolectric.properties.
package com.github.symerio.stubs

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "org.lsposed.hiddenapibypass.HiddenApiBypass", isInAndroidSdk = false)
class ShadowHiddenApiBypass {
    companion object {
        @Implementation @JvmStatic
        fun __staticInitializer__() {}

        @Implementation @JvmStatic
        fun addHiddenApiExemptions(vararg signaturePrefixes: String): Boolean = true
    }
}
