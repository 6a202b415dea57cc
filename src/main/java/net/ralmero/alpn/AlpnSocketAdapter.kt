package net.ralmero.alpn

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import java.io.IOException
import javax.net.ssl.SSLSocket

/**
 * Adapter for ALPN support on Android 10+ (API 29) using native APIs.
 * Uses [android.net.ssl.SSLSockets] to configure Application-Layer Protocol Negotiation.
 *
 */
@SuppressLint("NewApi")
class AlpnSocketAdapter : SocketAdapter {

    companion object {
        /** Returns an instance if ALPN is available on this device. */
        fun buildIfSupported(): SocketAdapter? =
            if (isAvailable()) AlpnSocketAdapter() else null

        /** Returns true if ALPN is supported on this device (API 29+). */
        fun isAvailable(): Boolean =
            Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    override fun isAvailable(): Boolean = Companion.isAvailable()

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean =
        SSLSockets.isSupportedSocket(sslSocket)

    override fun configureProtocols(
        sslSocket: SSLSocket,
        sniHostname: String?,
        protocols: List<Protocol>
    ) {
        // An IllegalArgumentException from the platform is rethrown as IOException, so callers
        // treat it as a connection failure.
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            // The getter returns a copy, so the parameters must be set back below to take effect.
            val sslParameters = sslSocket.sslParameters
            sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            throw IOException("Android internal error", e)
        }
    }

    /**
     * Null (not yet negotiated) and empty (none agreed) are both reported as null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        sslSocket.applicationProtocol.let { if (it.isNullOrEmpty()) null else it }
}
