package com.github.symerio.manager

import android.os.IBinder
import java.lang.reflect.InvocationTargetException
import org.lsposed.hiddenapibypass.HiddenApiBypass
import rikka.shizuku.ShizukuBinderWrapper

internal fun Throwable.unwrapCarrierConfigCause(): Throwable {
    var result = this
    // Peels nested reflection wrappers until the first non-InvocationTargetException; a wrapper
    // with a null cause is returned as is rather than lost.
    while (result is InvocationTargetException) {
        val underlying = result.cause ?: break
        result = underlying
    }
    return result
}

/** 经 Shizuku 调用的电话服务（ISub、ICarrierConfigLoader），以 shell 身份运行。 */
internal object TelephonyHiddenApi {

    init {
        // 放开隐藏 API 访问限制，以便反射调用 ServiceManager 与各服务的 Stub
        HiddenApiBypass.addHiddenApiExemptions("L")
    }

    fun iSub(): Any = service("isub", "com.android.internal.telephony.ISub\$Stub")

    fun carrierConfigLoader(): Any =
        service("carrier_config", "com.android.internal.telephony.ICarrierConfigLoader\$Stub")

    private fun service(name: String, stubClass: String): Any {
        val binder = Class.forName("android.os.ServiceManager")
            .getMethod("getService", String::class.java)
            .invoke(null, name) as IBinder? ?: throw IllegalStateException("$name service not found")
        // Calls go through ShizukuBinderWrapper, so they run with Shizuku's identity rather than the app's.
        return Class.forName(stubClass).getMethod("asInterface", IBinder::class.java)
            .invoke(null, ShizukuBinderWrapper(binder))!!
    }

    /**
     * Calls [name] on [target]. Releases added trailing parameters (calling package, feature id, ...), so the
     * overload with the most parameters that [args] cover wins and gets the leading ones.
     */
    fun call(target: Any, name: String, vararg args: Any?): Any? {
        val method = target.javaClass.methods
            .filter { it.name == name && it.parameterTypes.size <= args.size }
            .maxByOrNull { it.parameterTypes.size }
            ?: throw NoSuchMethodException("${target.javaClass.name}.$name")
        return try {
            method.invoke(target, *args.copyOf(method.parameterTypes.size))
        } catch (e: InvocationTargetException) {
            throw e.unwrapCarrierConfigCause()
        }
    }
}
