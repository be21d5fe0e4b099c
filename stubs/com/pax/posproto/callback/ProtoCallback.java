/* Stand-in for the PAX protocol library's ProtoCallback (com.pax.posproto, not served): progress reports of the terminal. */
package com.pax.posproto.callback;

public interface ProtoCallback {
    void onProgress(String json);
}
