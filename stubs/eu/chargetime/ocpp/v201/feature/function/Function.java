/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.feature.ProfileFeature;
import eu.chargetime.ocpp.feature.profile.Profile;
import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A functional block of OCPP 2.0.1: the actions it knows (OCPP-J action name, request and response
 * class) as features of the served OCPP library, and the handling of the requests the CSMS sends.
 */
public abstract class Function implements Profile {
  private final List<ProfileFeature> features = new ArrayList<>();

  protected void feature(String action, Class<? extends Request> requestType,
      Class<? extends Confirmation> confirmationType) {
    features.add(new ProfileFeature(this) {
      @Override
      public Class<? extends Request> getRequestType() {
        return requestType;
      }

      @Override
      public Class<? extends Confirmation> getConfirmationType() {
        return confirmationType;
      }

      @Override
      public String getAction() {
        return action;
      }
    });
  }

  @Override
  public ProfileFeature[] getFeatureList() {
    return features.toArray(new ProfileFeature[0]);
  }

  @Override
  public Confirmation handleRequest(UUID sessionIndex, Request request) {
    return handle(request);
  }

  protected abstract Confirmation handle(Request request);
}
