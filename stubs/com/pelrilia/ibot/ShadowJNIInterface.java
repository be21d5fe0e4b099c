/*
 * Stand-in for the native library ibot_sdk (the iBot IoT agent's engine, reached through
 * JNIInterface), which is not in the first commit. It is a plain host stand-in: a Robolectric
 * shadow (registered in robolectric.properties) that gives JNIInterface's native methods their
 * bodies. The engine's cloud is a peer on this machine: botRegister connects to 127.0.0.1 on the
 * port the setting IBOT_PORT names (MMKV, default 20260) and sends "register <productKey>
 * <deviceName> <deviceSecret>" as one line; each botDataPublish then sends "publish <data>" as one
 * line. The engine counts as initialised (BotMsgType.INIT_SUCCESS) from botInit until botDeinit,
 * and the device as registered (1) while that connection is open; a failed connect or write gives
 * -1.
 */
package com.pelrilia.ibot;

import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIInterface.class)
public class ShadowJNIInterface {
    public static final String PORT_SETTING = "IBOT_PORT";
    public static final int DEFAULT_PORT = 20260;

    private static boolean initialised;
    private static Socket cloud;

    @Implementation
    protected static void __staticInitializer__() {
        // the library load of the real class has nothing to load here
    }

    @Implementation
    protected static int botUserParamSet(String sn, String fileDir, String swVersion, String hwVersion) {
        return 0;
    }

    @Implementation
    protected static int botConfigSet(String configJson) {
        return 0;
    }

    @Implementation
    protected static synchronized int botInit() {
        initialised = true;
        return 0;
    }

    @Implementation
    protected static synchronized int botDeinit() {
        initialised = false;
        close();
        return 0;
    }

    @Implementation
    protected static synchronized int botRegister(String productKey, String deviceName, String deviceSecret) {
        if (!initialised) return -1;
        close();
        Socket socket = new Socket();
        try {
            int port = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeInt(PORT_SETTING, DEFAULT_PORT);
            socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            cloud = socket;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
        return send("register " + productKey + " " + deviceName + " " + deviceSecret);
    }

    @Implementation
    protected static synchronized int botRegisterStatusGet(String deviceName) {
        return cloud != null ? 1 : 0;
    }

    @Implementation
    protected static synchronized int botStatusGet() {
        return initialised ? BotMsgType.INIT_SUCCESS : BotMsgType.UNAVAILABLE;
    }

    @Implementation
    protected static synchronized int botDataPublish(String data) {
        return send("publish " + data);
    }

    private static int send(String line) {
        if (cloud == null) return -1;
        try {
            OutputStream out = cloud.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return 0;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    private static void close() {
        if (cloud == null) return;
        try {
            cloud.close();
        } catch (IOException ignored) {
        }
        cloud = null;
    }
}
