// Stand-in for info.mqtt.android's MqttAndroidClient (the library is not served): a paho MqttAsyncClient
// keeping its state in memory instead of an Android service; callbacks run on paho's threads.
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient extends MqttAsyncClient {

    public MqttAndroidClient(Context context, String serverURI, String clientId) throws MqttException {
        super(serverURI, clientId, new MemoryPersistence());
    }

    /** The Android client unbinds from its service here; with no service there is nothing to release. */
    public void unregisterResources() {
    }

    @Override
    public void close() throws MqttException {
        if (isConnected()) {
            disconnectForcibly();
        }
        super.close();
    }
}
