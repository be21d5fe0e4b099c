/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SendLocalList request (OCPP-J action "SendLocalList"). */
public class SendLocalListRequest implements Request {
  private Integer versionNumber;
  private UpdateEnum updateType;
  private AuthorizationData[] localAuthorizationList;
  private transient String ocppMessageId;

  public SendLocalListRequest() {}

  public SendLocalListRequest(Integer versionNumber, UpdateEnum updateType) {
    this.versionNumber = versionNumber;
    this.updateType = updateType;
  }

  public Integer getVersionNumber() {
    return versionNumber;
  }

  /**
   * Stores null without complaint, whereas the library setter throws PropertyConstraintException
   * for a null versionNumber.
   */
  public void setVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  public SendLocalListRequest withVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
    return this;
  }

  public UpdateEnum getUpdateType() {
    return updateType;
  }

  public void setUpdateType(UpdateEnum updateType) {
    this.updateType = updateType;
  }

  public SendLocalListRequest withUpdateType(UpdateEnum updateType) {
    this.updateType = updateType;
    return this;
  }

  public AuthorizationData[] getLocalAuthorizationList() {
    return localAuthorizationList;
  }

  public void setLocalAuthorizationList(AuthorizationData[] localAuthorizationList) {
    this.localAuthorizationList = localAuthorizationList;
  }

  public SendLocalListRequest withLocalAuthorizationList(AuthorizationData[] localAuthorizationList) {
    this.localAuthorizationList = localAuthorizationList;
    return this;
  }

  /**
   * Checks only that versionNumber and updateType are set. The library's validate also checks each
   * entry of localAuthorizationList.
   */
  @Override
  public boolean validate() {
    return versionNumber != null && updateType != null;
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
    return "SendLocalListRequest{" + "versionNumber=" + versionNumber + ", " + "updateType=" + updateType + ", " + "localAuthorizationList=" + Arrays.toString(localAuthorizationList) + "}";
  }
}
