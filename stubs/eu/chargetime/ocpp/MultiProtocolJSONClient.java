/*
 * Stand-in for eu.chargetime.ocpp.MultiProtocolJSONClient (module ocpp-v2 of eu.chargetime.ocpp, not
 * served): an OCPP-J client over a websocket that offers the given protocol versions as subprotocols
 * ("ocpp1.6", "ocpp2.0.1"), built on the served library's WebSocketTransmitter, JSONCommunicator,
 * Session and Client. Called members only.
 */
package eu.chargetime.ocpp;

import eu.chargetime.ocpp.feature.profile.Profile;
import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.wss.WssSocketBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletionStage;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.enums.HandshakeState;
import org.java_websocket.exceptions.InvalidHandshakeException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;

public class MultiProtocolJSONClient implements IClientAPI {
  private final List<ProtocolVersion> protocolVersions;
  private final String identity;
  private final JSONConfiguration configuration;
  private final Map<ProtocolVersion, FeatureRepository> repositories = new EnumMap<>(ProtocolVersion.class);
  private WssSocketBuilder wssSocketBuilder;
  private WebSocketTransmitter transmitter;
  private Client client;
  private ProtocolVersion protocolVersion;

  public MultiProtocolJSONClient(List<ProtocolVersion> protocolVersions, String identity,
      JSONConfiguration configuration) {
    this.protocolVersions = new ArrayList<>(protocolVersions);
    this.identity = identity;
    this.configuration = configuration == null ? JSONConfiguration.get() : configuration;
    for (ProtocolVersion version : protocolVersions) {
      repositories.put(version, new FeatureRepository(version));
    }
  }

  public MultiProtocolJSONClient enableWSS(WssSocketBuilder builder) {
    this.wssSocketBuilder = builder;
    return this;
  }

  /** Adds an OCPP 1.6 feature profile under the given version. */
  public void addFeatureProfile(ProtocolVersion version, Profile profile) {
    FeatureRepository repository = repositories.get(version);
    if (repository != null) {
      repository.addFeatureProfile(profile);
    }
  }

  /** Adds an OCPP 2.0.1 functional block (its actions) under the given version. */
  public void addFunction(ProtocolVersion version, Profile function) {
    addFeatureProfile(version, function);
  }

  @Override
  public void addFeatureProfile(Profile profile) {
    addFeatureProfile(protocolVersions.get(0), profile);
  }

  /** The version the CSMS chose on the last connection (its Sec-WebSocket-Protocol). */
  public ProtocolVersion getProtocolVersion() {
    return protocolVersion;
  }

  @Override
  public void connect(String url, ClientEvents clientEvents) {
    List<IProtocol> protocols = new ArrayList<>();
    for (ProtocolVersion version : protocolVersions) {
      protocols.add(new Protocol(version.getSubProtocolName()));
    }
    Draft draft = new ChoosingDraft(protocols);
    protocolVersion = protocolVersions.get(0);
    transmitter = new WebSocketTransmitter(configuration, draft);
    if (wssSocketBuilder != null) {
      transmitter.enableWSS(wssSocketBuilder);
    }
    JSONCommunicator communicator = new JSONCommunicator(transmitter);
    ProtocolVersion selector = protocolVersion;
    IFeatureRepository repository = new IFeatureRepository() {
      @Override
      public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
      }

      @Override
      public java.util.Optional<eu.chargetime.ocpp.feature.Feature> findFeature(Object needle) {
        FeatureRepository chosen = repositories.get(protocolVersion);
        if (chosen == null) {
          chosen = repositories.get(selector);
        }
        return chosen.findFeature(needle);
      }
    };
    Session session = new Session(communicator, new Queue(),
        new AsyncPromiseFulfillerDecorator(new SimplePromiseFulfiller()), repository);
    client = new Client(session, new PromiseRepository());
    String base = url.endsWith("/") ? url : url + "/";
    client.connect(base + identity, clientEvents);
  }

  @Override
  public CompletionStage<Confirmation> send(Request request)
      throws OccurenceConstraintException, UnsupportedFeatureException {
    if (client == null) {
      throw new IllegalStateException("not connected");
    }
    return client.send(request);
  }

  @Override
  public boolean asyncCompleteRequest(String uniqueId, Confirmation confirmation)
      throws UnsupportedFeatureException, OccurenceConstraintException {
    return client != null && client.asyncCompleteRequest(uniqueId, confirmation);
  }

  @Override
  public void disconnect() {
    if (client != null) {
      client.disconnect();
    }
  }

  @Override
  public boolean isClosed() {
    return transmitter == null || transmitter.isClosed();
  }

  @Override
  public UUID getSessionId() {
    return client == null ? null : client.getSessionId();
  }

  /** The websocket draft offering the subprotocols; it notes the one the CSMS accepts. */
  private class ChoosingDraft extends Draft_6455 {
    private final List<IProtocol> offered;

    ChoosingDraft(List<IProtocol> offered) {
      super(Collections.<IExtension>emptyList(), offered);
      this.offered = offered;
    }

    @Override
    public HandshakeState acceptHandshakeAsClient(ClientHandshake request, ServerHandshake response)
        throws InvalidHandshakeException {
      HandshakeState state = super.acceptHandshakeAsClient(request, response);
      if (state == HandshakeState.MATCHED) {
        String chosen = response.getFieldValue("Sec-WebSocket-Protocol");
        for (ProtocolVersion version : protocolVersions) {
          if (version.getSubProtocolName().equals(chosen)) {
            protocolVersion = version;
          }
        }
      }
      return state;
    }

    @Override
    public Draft copyInstance() {
      return new ChoosingDraft(offered);
    }
  }
}
