/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 UnpublishFirmware request (OCPP-J action "UnpublishFirmware"). */
public class UnpublishFirmwareRequest implements Request {
  private String checksum;
  private transient String ocppMessageId;

  public UnpublishFirmwareRequest() {}

  public UnpublishFirmwareRequest(String checksum) {
    this.checksum = checksum;
  }

  public String getChecksum() {
    return checksum;
  }

  public void setChecksum(String checksum) {
    // Takes any string here, null included; the library's setter throws
    // PropertyConstraintException for null or an over-long checksum.
    this.checksum = checksum;
  }

  public UnpublishFirmwareRequest withChecksum(String checksum) {
    this.checksum = checksum;
    return this;
  }

  @Override
  public boolean validate() {
    return checksum != null;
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
    return "UnpublishFirmwareRequest{" + "checksum=" + checksum + "}";
  }
}
