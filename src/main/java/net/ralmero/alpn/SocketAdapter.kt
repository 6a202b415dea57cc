package net.ralmero.alpn

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/** Configures protocol negotiation on the TLS sockets of one platform API. */
interface SocketAdapter {
    fun isAvailable(): Boolean

    fun isSupportedSocket(sslSocket: SSLSocket): Boolean

    fun configureProtocols(sslSocket: SSLSocket, sniHostname: String?, protocols: List<Protocol>)

    fun getSelectedProtocol(sslSocket: SSLSocket): String?
}
