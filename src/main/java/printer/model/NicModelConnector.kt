/*
 * Resolves model and emulation for a network port by matching the device model string, taken from
 * the port's stored NIC information or from a LAN lookup by address and port number, against the
 * device-name patterns.
 */
package printer.model

import app.usb.discovery.LanDiscoveryManager
import printer.sdk.core.port.NicPort
import app.util.getEmulation

class NicModelConnector(override val port: NicPort) : ModelConnector(port) {
    override fun connect(portNumber: Int) {
        val nicInfo = port.nicInformation ?: LanDiscoveryManager.lookup.findNicInformation(port.address, portNumber)

        model = PrinterModelInfo.lookup.findModelByDeviceName(nicInfo.deviceModel)
        emulation = model.getEmulation()
    }
}
