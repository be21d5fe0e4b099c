/* Stand-in for the PAX protocol library's IProtocol (com.pax.posproto, not served): one link's command exchange. */
package com.pax.posproto.base;

import com.pax.posproto.entity.ProtoResult;

import java.util.List;

public interface IProtocol {
    /** Sends the packed commands and reads the terminal's answer, within timeout ms. */
    ProtoResult processCmd(List<String> cmds, int timeout);

    void cancel();
}
