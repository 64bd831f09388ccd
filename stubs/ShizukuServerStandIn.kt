// Stands in for the Shizuku server, a host program that runs as shell (uid 2000) on a phone and hands apps its binder.
// Here it is handed to the real client (dev.rikka.shizuku api) with Shizuku.onBinderReceived, as ShizukuProvider would.
package com.github.symerio.stubs

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection

/**
 * Answers the real Shizuku client as a shell-uid server would: attachApplication replies with uid
 * 2000, version 13 and the current permission, requestPermission settles at once according to
 * grantOnRequest, and transaction code 1 forwards the rest of the caller's parcel to the target
 * binder once permitted.
 */
internal class ShizukuServerStandIn(var permitted: Boolean, private val grantOnRequest: Boolean) : IShizukuService.Stub() {
    private var application: IShizukuApplication? = null

    override fun attachApplication(application: IShizukuApplication, args: Bundle?) {
        this.application = application
        application.bindApplication(Bundle().apply {
            putInt("shizuku:attach-reply-uid", SHELL_UID)
            putInt("shizuku:attach-reply-version", VERSION)
            putInt("shizuku:attach-reply-patch-version", 0)
            putString("shizuku:attach-reply-secontext", "u:r:shell:s0")
            putBoolean("shizuku:attach-reply-permission-granted", permitted)
            putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false)
        })
    }

    override fun getVersion() = VERSION
    override fun getUid() = SHELL_UID
    override fun checkPermission(permission: String?) = if (permitted) 0 else -1
    override fun checkSelfPermission() = permitted
    override fun shouldShowRequestPermissionRationale() = false

    /** The user's tap on Shizuku's dialog: allow when [grantOnRequest], deny otherwise. */
    override fun requestPermission(requestCode: Int) {
        // Unlike Shizuku, which asks the user in a dialog, this answers at once, and a denial
        // leaves an earlier grant in place.
        if (grantOnRequest) permitted = true
        application?.dispatchRequestPermissionResult(requestCode,
            Bundle().apply { putBoolean("shizuku:request-permission-reply-allowed", grantOnRequest) })
    }

    /** transactRemote (code 1): the target binder, its code and flags, then the caller's own data. */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(IShizukuService::class.java.name)
        if (!permitted) throw SecurityException("Permission Denial: not granted Shizuku permission")
        val target = data.readStrongBinder()
        val targetCode = data.readInt()
        val targetFlags = data.readInt()
        val forwarded = Parcel.obtain()
        try {
            forwarded.appendFrom(data, data.dataPosition(), data.dataAvail())
            // Robolectric's ServiceManager hands out a plain Binder with the service attached to it.
            val service = target.interfaceDescriptor?.let { target.queryLocalInterface(it) }?.asBinder() ?: target
            service.transact(targetCode, forwarded, reply, targetFlags)
        } finally {
            forwarded.recycle()
        }
        return true
    }

    override fun newProcess(cmd: Array<String>?, env: Array<String>?, dir: String?): IRemoteProcess = unserved()
    override fun getSELinuxContext(): String = unserved()
    override fun getSystemProperty(name: String?, defaultValue: String?): String = unserved()
    override fun setSystemProperty(name: String?, value: String?) = unserved()
    override fun addUserService(conn: IShizukuServiceConnection?, args: Bundle?): Int = unserved()
    override fun removeUserService(conn: IShizukuServiceConnection?, args: Bundle?): Int = unserved()
    override fun exit() = unserved()
    override fun attachUserService(binder: IBinder?, options: Bundle?) = unserved()
    override fun dispatchPackageChanged(intent: Intent?) = unserved()
    override fun isHidden(uid: Int): Boolean = unserved()
    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) = unserved()
    override fun getFlagsForUid(uid: Int, mask: Int): Int = unserved()
    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) = unserved()

    private fun unserved(): Nothing = throw UnsupportedOperationException("not used by the app")

    companion object {
        const val VERSION = 13
        const val SHELL_UID = 2000
    }
}
