/*
 * Contract for a TCP client: send a command string, handle a server message, and disconnect.
 */
package com.drarotor.androidtcu.net.client

interface TCPClientInterface {
     fun sendCMD(msg: String)
     fun doWithServerMsg(msg: String)
     fun disconnect()

}
