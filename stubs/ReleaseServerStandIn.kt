// Stands in for the release source (a GitHub-style "latest release" description and its package download), which
// can't be reached here. Point the app at it with System.setProperty(AppUpdateManager.SOURCE_PROPERTY, releaseUrl).
package com.github.symerio.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** Serves on 127.0.0.1 at an ephemeral port until [close]. */
class ReleaseServerStandIn : AutoCloseable {
    /** The release's tag_name; its notes say "Stand-in release" and its package is 256 KB. */
    @Volatile var version: String = "v9.9.9"
    /** A pause before each 16 KB of the package, so a download can be cancelled midway. */
    @Volatile var chunkDelayMs: Long = 0
    /** The package answers 404 while set. */
    @Volatile var packageMissing: Boolean = false

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val packageBytes = ByteArray(256 * 1024) { it.toByte() }
    private val pool = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
    private val base = "http://127.0.0.1:${server.address.port}"
    val releaseUrl = "$base/releases/latest"

    init {
        server.executor = pool
        server.createContext("/releases/latest") { ex ->
            val json = """{"tag_name":"$version","name":"$version","body":"Stand-in release","assets":[""" +
                """{"name":"notes.txt","browser_download_url":"$base/download/notes.txt"},""" +
                """{"name":"app-release.apk","browser_download_url":"$base/download/app-release.apk"}]}"""
            reply(ex, 200, json.toByteArray())
        }
        server.createContext("/download/app-release.apk") { ex ->
            if (packageMissing) return@createContext reply(ex, 404, ByteArray(0))
            ex.sendResponseHeaders(200, packageBytes.size.toLong())
            // A cancelled download closes the connection midway.
            runCatching {
                ex.responseBody.use { out ->
                    for (off in packageBytes.indices step 16 * 1024) {
                        Thread.sleep(chunkDelayMs)
                        out.write(packageBytes, off, minOf(16 * 1024, packageBytes.size - off))
                        out.flush()
                    }
                }
            }
        }
        server.start()
    }

    private fun reply(ex: HttpExchange, code: Int, body: ByteArray) {
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    override fun close() {
        server.stop(0)
        pool.shutdownNow()
    }
}
