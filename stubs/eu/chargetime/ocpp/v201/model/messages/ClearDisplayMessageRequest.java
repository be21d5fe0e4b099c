/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 ClearDisplayMessage request (OCPP-J action "ClearDisplayMessage"). */
public class ClearDisplayMessageRequest implements Request {
  private Integer id;
  private transient String ocppMessageId;

  public ClearDisplayMessageRequest() {}

  public ClearDisplayMessageRequest(Integer id) {
    this.id = id;
  }

  public Integer getId() {
    return id;
  }

  /**
   * The stub's setter stores null, while the library's setter throws PropertyConstraintException
   * on a null id.
   */
  public void setId(Integer id) {
    this.id = id;
  }

  public ClearDisplayMessageRequest withId(Integer id) {
    this.id = id;
    return this;
  }

  @Override
  public boolean validate() {
    return id != null;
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
    return "ClearDisplayMessageRequest{" + "id=" + id + "}";
  }
}
