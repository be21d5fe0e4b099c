/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

/** A component of the device model: its name, and optionally an instance and an EVSE. */
public class Component {
  private String name;
  private String instance;
  private EVSE evse;

  public Component(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getInstance() {
    return instance;
  }

  public void setInstance(String instance) {
    this.instance = instance;
  }

  public Component withInstance(String instance) {
    this.instance = instance;
    return this;
  }

  public EVSE getEvse() {
    return evse;
  }

  public void setEvse(EVSE evse) {
    this.evse = evse;
  }

  public Component withEvse(EVSE evse) {
    this.evse = evse;
    return this;
  }
}
