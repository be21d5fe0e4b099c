package com.drarotor.androidtcu.utils.canbus;

import com.drarotor.androidtcu.utils.ExecuteCommandUtils;

public class CanUtils {
    /**
     * Brings the CAN device down, then up with the given bitrate, and sets its tx queue length.
     */
    public static void linkUp(String can, int baudrate, int txqueuelen)
    {
        // The bitrate can only be changed while the interface is down.
        linkDown(can);

        //setup bitrate
        String cmd = String.format("ip link set %s up type can bitrate %d restart-ms 20", can, baudrate);
        ExecuteCommandUtils.initCommand(cmd, true, true);
        /*set tx queue len*/
        cmd = String.format("ifconfig %s txqueuelen %d", can, txqueuelen);
        ExecuteCommandUtils.initCommand(cmd, true, true);
    }

    /**
     * Shuts the CAN device down.
     */
    public static void linkDown(String can)
    {
        String cmd = String.format("ip link set %s down", can);
        ExecuteCommandUtils.initCommand(cmd, true, true);
    }
}
