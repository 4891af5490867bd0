/*
 * Stand-in for a LAN printer: it answers the library's UDP discovery request
 * (LanDiscoveryManager.REQUEST) with the model text it was started with. It binds 0.0.0.0, so a
 * broadcast on loopback reaches it. Run by itself: LanPrinter MODEL_TEXT [PORT].
 */
package standin

import app.usb.discovery.LanDiscoveryManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException

class LanPrinter(private val modelText: String, port: Int = LanDiscoveryManager.DISCOVERY_PORT) : AutoCloseable {

    private val socket = DatagramSocket(InetSocketAddress("0.0.0.0", port))

    val port: Int = socket.localPort

    fun start(): LanPrinter = this.also {
        Thread(::serve).apply { isDaemon = true }.start()
    }

    private fun serve() {
        val request = LanDiscoveryManager.REQUEST
        val answer = modelText.toByteArray(Charsets.US_ASCII)
        while (true) {
            val packet = DatagramPacket(ByteArray(512), 512)
            try {
                socket.receive(packet)
            } catch (e: SocketException) {
                return
            }
            if (packet.data.copyOf(packet.length).contentEquals(request)) {
                socket.send(DatagramPacket(answer, answer.size, packet.socketAddress))
            }
        }
    }

    override fun close() = socket.close()
}

fun main(args: Array<String>) {
    val modelText = args.getOrElse(0) { "TSP143IIILAN (STR_T-001)" }
    val port = args.getOrNull(1)?.toInt() ?: LanDiscoveryManager.DISCOVERY_PORT
    LanPrinter(modelText, port).start()
    println("LAN printer \"$modelText\" answering on UDP port $port")
    Thread.currentThread().join()
}
