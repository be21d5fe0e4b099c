/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 ReserveNow request (OCPP-J action "ReserveNow"). */
public class ReserveNowRequest implements Request {
  private Integer id;
  private ZonedDateTime expiryDateTime;
  private IdToken idToken;
  private String connectorType;
  private Integer evseId;
  private IdToken groupIdToken;
  private transient String ocppMessageId;

  public ReserveNowRequest() {}

  public ReserveNowRequest(Integer id, ZonedDateTime expiryDateTime, IdToken idToken) {
    this.id = id;
    this.expiryDateTime = expiryDateTime;
    this.idToken = idToken;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public ReserveNowRequest withId(Integer id) {
    this.id = id;
    return this;
  }

  public ZonedDateTime getExpiryDateTime() {
    return expiryDateTime;
  }

  public void setExpiryDateTime(ZonedDateTime expiryDateTime) {
    this.expiryDateTime = expiryDateTime;
  }

  public ReserveNowRequest withExpiryDateTime(ZonedDateTime expiryDateTime) {
    this.expiryDateTime = expiryDateTime;
    return this;
  }

  public IdToken getIdToken() {
    return idToken;
  }

  public void setIdToken(IdToken idToken) {
    this.idToken = idToken;
  }

  public ReserveNowRequest withIdToken(IdToken idToken) {
    this.idToken = idToken;
    return this;
  }

  public String getConnectorType() {
    return connectorType;
  }

  public void setConnectorType(String connectorType) {
    this.connectorType = connectorType;
  }

  public ReserveNowRequest withConnectorType(String connectorType) {
    this.connectorType = connectorType;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public ReserveNowRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public IdToken getGroupIdToken() {
    return groupIdToken;
  }

  public void setGroupIdToken(IdToken groupIdToken) {
    this.groupIdToken = groupIdToken;
  }

  public ReserveNowRequest withGroupIdToken(IdToken groupIdToken) {
    this.groupIdToken = groupIdToken;
    return this;
  }

  /**
   * This stub's validate only null-checks id, expiryDateTime and idToken, and it never validates
   * the contents of idToken or groupIdToken, unlike the library's generated class, which also
   * validates nested objects.
   */
  @Override
  public boolean validate() {
    return id != null && expiryDateTime != null && idToken != null;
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
    return "ReserveNowRequest{" + "id=" + id + ", " + "expiryDateTime=" + expiryDateTime + ", " + "idToken=" + idToken + ", " + "connectorType=" + connectorType + ", " + "evseId=" + evseId + ", " + "groupIdToken=" + groupIdToken + "}";
  }
}
