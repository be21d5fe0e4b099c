/* Stand-in for the PAX protocol library's POSProtocol (com.pax.posproto, not served): the socket protocol for a config. */
package com.pax.posproto;

import com.pax.posproto.base.IProtocol;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.socket.SOCKETProto;

public final class POSProtocol {
    public static IProtocol getProtocol(ProtoCfg protoCfg, ProtoCallback callback) {
        SOCKETProto proto = new SOCKETProto();
        proto.init(protoCfg, callback);
        return proto;
    }
}
