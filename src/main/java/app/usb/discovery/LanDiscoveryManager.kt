/*
 * Runs discovery on a new thread. It works out the Wi-Fi broadcast address, broadcasts REQUEST
 * once, and then collects answers until discoveryTime runs out or stopDiscovery intervenes.
 * stopDiscovery sets stopped and closes the socket, which unblocks a waiting receive. Each answer
 * becomes a StarNicInformation built from the sender's address and the reply text, and each
 * address is reported at most once. NicLookup sends the same request to one known address and
 * waits ANSWER_TIMEOUT for the reply.
 */
package app.usb.discovery

import android.content.Context
import android.net.wifi.WifiManager
import app.util.getEmulation
import app.util.getSubnetMask
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarIO10CommunicationException
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.StarPrinterInformation
import com.starmicronics.stario10.printerinformation.StarNicInformation
import printer.model.PrinterModelInfo
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Discovers LAN printers: a request is broadcast over UDP to the host's Wi-Fi network on
 * DISCOVERY_PORT, and every printer answers with its model text, e.g. "TSP143IIILAN (STR_T-001)".
 */
class LanDiscoveryManager(val context: Context) : StarDeviceDiscoveryManager {

    override var discoveryTime: Int = 10000

    override var callback: StarDeviceDiscoveryManager.Callback? = null

    /**
     * Volatile, because stopDiscovery writes this flag on one thread while the discovery thread
     * reads it.
     */
    @Volatile private var stopped = false

    /**
     * Kept so that stopDiscovery can close the socket, which ends a blocked receive with an
     * IOException.
     */
    @Volatile private var socket: DatagramSocket? = null

    override fun startDiscovery() {
        // Reset so that discovery can run again after a stop.
        stopped = false
        Thread {
            try {
                broadcastAddress()?.let { discover(it) }
            } finally {
                // Runs even when there is no broadcast address or discover throws, so the callback
                // always hears the end.
                callback?.onDiscoveryFinished()
            }
        }.start()
    }

    override fun stopDiscovery() {
        stopped = true
        socket?.close()
    }

    /**
     * The broadcast address of the host's Wi-Fi network, or null when the host has no Wi-Fi
     * address.
     */
    private fun broadcastAddress(): InetAddress? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        val ip = wifiManager.connectionInfo?.ipAddress ?: 0
        // An address of zero means there is no Wi-Fi address, so there is nothing to broadcast to.
        if (ip == 0) return null

        // WifiInfo gives the address with its first byte lowest.
        val host = InetAddress.getByAddress(ByteArray(4) { (ip shr 8 * it).toByte() })
        // The mask comes from the host's subnet mask, as four address bytes.
        val mask = InetAddress.getByName(host.getSubnetMask()).address
        return InetAddress.getByAddress(ByteArray(4) { (host.address[it].toInt() or mask[it].toInt().inv()).toByte() })
    }

    private fun discover(broadcast: InetAddress) {
        // One deadline bounds the whole pass, not each wait; for example, 10000 ms ends the pass
        // 10 s after the send.
        val deadline = System.currentTimeMillis() + discoveryTime
        val reported = HashSet<String>()
        DatagramSocket().use { socket ->
            this.socket = socket
            socket.broadcast = true
            socket.send(DatagramPacket(REQUEST, REQUEST.size, broadcast, DISCOVERY_PORT))

            while (!stopped) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) break
                // Each wait uses only the time left, and left is above zero here because a timeout
                // of zero would block without limit.
                socket.soTimeout = left.toInt()
                val answer = try {
                    receive(socket)
                } catch (e: IOException) {
                    // The time is up, or stopDiscovery closed the socket.
                    break
                }
                // A printer that answers twice is reported once, keyed by its sender address.
                if (reported.add(answer.ipAddress)) {
                    callback?.onPrinterFound(createPrinter(answer))
                }
            }
        }
    }

    private fun createPrinter(nicInformation: StarNicInformation): StarPrinter {
        val connectionSettings = StarConnectionSettings(nicInformation.ipAddress, InterfaceType.Lan)

        val printerInformation = StarPrinterInformation()
        printerInformation.nicInformation = nicInformation
        printerInformation.model = PrinterModelInfo.lookup.findModelByDeviceName(nicInformation.deviceModel)
        printerInformation.emulation = printerInformation.model.getEmulation()

        return StarPrinter(printerInformation, connectionSettings, context)
    }

    class NicLookup {
        /**
         * Asks the printer at that address and port for its model text.
         */
        fun findNicInformation(address: String, portNumber: Int): StarNicInformation {
            // use closes the socket both on return and on a throw.
            DatagramSocket().use { socket ->
                socket.soTimeout = ANSWER_TIMEOUT
                socket.send(DatagramPacket(REQUEST, REQUEST.size, InetAddress.getByName(address), portNumber))
                try {
                    // A timeout after ANSWER_TIMEOUT is an IOException, and it becomes a
                    // communication error naming the address and port.
                    return receive(socket)
                } catch (e: IOException) {
                    throw StarIO10CommunicationException("No answer from $address:$portNumber.")
                }
            }
        }
    }

    companion object {
        const val DISCOVERY_PORT = 22222

        private const val ANSWER_TIMEOUT = 2000

        /**
         * What a printer answers to, in ASCII.
         */
        val REQUEST = "STARIO10 DISCOVER".toByteArray(Charsets.US_ASCII)

        val lookup = NicLookup()

        private fun receive(socket: DatagramSocket): StarNicInformation {
            // Any reply longer than 512 bytes is cut to 512.
            val packet = DatagramPacket(ByteArray(512), 512)
            socket.receive(packet)
            val model = String(packet.data, 0, packet.length, Charsets.US_ASCII)
            return StarNicInformation(packet.address.hostAddress ?: "", model)
        }
    }
}
