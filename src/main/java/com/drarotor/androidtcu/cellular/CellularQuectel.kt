/*
 * Finds a Quectel modem by probing each serial device that Utils lists, then keeps that device's
 * AtCommander for the later ICCID, dial-up and link-status queries. match (through doMatch) must
 * run first, because atCommander is lateinit and is only assigned in doMatch. All parsers split
 * the raw response text, and they return an empty string or false when the response fails or has
 * an unexpected shape.
 */
package com.drarotor.androidtcu.cellular

class CellularQuectel : Cellular {
    lateinit var atCommander: AtCommander

    override fun match(): CellularInfo? {
        return Utils.availableSerialPort.firstNotNullOfOrNull { doMatch(it) }
    }

    /**
     * Returns info only when the port opens, the AT+CGMI response contains "Quectel", and model,
     * IMEI and revision are all non-empty. Otherwise it closes the port and returns null, so match
     * moves on to the next device.
     */
    fun doMatch(dev: String): CellularInfo? {
        val atCommander = AtCommander(dev)
        if (atCommander.openSerialPort()) {
            this.atCommander = atCommander
            var resp = atCommander.executeCommand("AT+CGMI")
            if (resp.isSuccess && resp.response.contains("Quectel")) {
                val model = atCommander.getModuleModel()
                val imei = atCommander.getImei()
                resp = atCommander.executeCommand("ATI")
                var version = ""
                if (resp.isSuccess) {
                    // Takes the first line after "Revision:". For example, "Revision: R01\nOK"
                    // gives " R01", and the leading space is kept because nothing trims it. If no
                    // newline follows, version stays empty and the match fails.
                    val a = resp.response.split("Revision:")
                    if (a.size >= 2) {
                        val b = a[1].split("\n")
                        if (b.size > 1) {
                            version = b[0]
                        }
                    }
                }
                if (model.isNotEmpty() && imei.isNotEmpty() && version.isNotEmpty()) {
                    return CellularInfo("Quectel", model, version, imei)
                }
            }
            atCommander.closeSerialPort()
        }
        return null
    }

    override fun getCommander(): AtCommander {
        return atCommander
    }

    /**
     * Reads the text after the first colon on the first line, so "+QCCID: 123\nOK" gives "123".
     * The response needs at least two lines.
     */
    override fun getIccid(): String {
        val resp = atCommander.executeCommand("AT+QCCID")
        if (!resp.isSuccess) {
            return ""
        }
        val a = resp.response.split("\n")
        if (a.size > 1) {
            val b = a[0].split(":")
            if (b.size > 1) {
                return b[1].trim()
            }
        }
        return ""
    }

    override fun dialup(): Boolean {
        val resp = atCommander.executeCommand("AT+QNETDEVCTL=1,1,0")
        return resp.isSuccess
    }

    /**
     * True only when the fourth comma-separated field after the first colon is 1. For example,
     * "+QNETDEVCTL: 1,1,0,1\nOK" splits into [" 1","1","0","1\nOK"], and the first line of the
     * fourth field is "1", which gives true. A number that fails to parse returns false.
     */
    override fun getDialupStatus(): Boolean {
        val resp = atCommander.executeCommand("AT+QNETDEVCTL?")
        if (!resp.isSuccess) {
            return false
        }
        try {
            var status = false
            val a = resp.response.split(":")
            if (a.size > 1) {
                val b = a[1].split(",")
                if (b.size >= 4) {
                    status = (b[3].split("\n")[0].trim().toInt() == 1)
                }
            }
            return status
        } catch (e: Exception) {
            return false
        }
    }
}
