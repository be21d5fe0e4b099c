/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetNetworkProfile request (OCPP-J action "SetNetworkProfile"). */
public class SetNetworkProfileRequest implements Request {
  private Integer configurationSlot;
  private NetworkConnectionProfile connectionData;
  private transient String ocppMessageId;

  public SetNetworkProfileRequest() {}

  public SetNetworkProfileRequest(Integer configurationSlot, NetworkConnectionProfile connectionData) {
    this.configurationSlot = configurationSlot;
    this.connectionData = connectionData;
  }

  public Integer getConfigurationSlot() {
    return configurationSlot;
  }

  public void setConfigurationSlot(Integer configurationSlot) {
    this.configurationSlot = configurationSlot;
  }

  public SetNetworkProfileRequest withConfigurationSlot(Integer configurationSlot) {
    this.configurationSlot = configurationSlot;
    return this;
  }

  public NetworkConnectionProfile getConnectionData() {
    return connectionData;
  }

  public void setConnectionData(NetworkConnectionProfile connectionData) {
    this.connectionData = connectionData;
  }

  public SetNetworkProfileRequest withConnectionData(NetworkConnectionProfile connectionData) {
    this.connectionData = connectionData;
    return this;
  }

  /**
   * Checks only that both fields are set, while the library also requires
   * connectionData.validate() to pass.
   */
  @Override
  public boolean validate() {
    return configurationSlot != null && connectionData != null;
  }

  @Override
  public boolean transactionRelated() {
    return false;
  }

  @Override
  public String getOcppMessageId() {
    return ocppMessageId;
  }

  @Override
  public void setOcppMessageId(String ocppMessageId) {
    this.ocppMessageId = ocppMessageId;
  }

  @Override
  public String toString() {
    return "SetNetworkProfileRequest{" + "configurationSlot=" + configurationSlot + ", " + "connectionData=" + connectionData + "}";
  }
}
