/* Stand-in for the PAX protocol library's StrategyFactory (com.pax.posproto, not served): the PJ socket strategy. */
package com.pax.posproto.strategy;

import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.socket.PJSocketStrategy;

public final class StrategyFactory {
    public static CommonJsonStrategy getStrategy(ProtoCfg.ProtocolType type, String link) {
        if (type != ProtoCfg.ProtocolType.PJ) {
            throw new IllegalArgumentException("Only the PJ protocol is carried: " + type);
        }
        return new PJSocketStrategy();
    }
}
