/*
 * Contract for per-command JSON log filters, plus a helper that strips the PJ header.
 */
package com.pax.posproto.filter.pj;

import com.pax.posproto.strategy.generate.PJHeader;

public interface PJMessageFilter {
    String filter(String message);

    default String stripPJHeader(String data) {
        if(data.contains("PJ"))
        {
            // When "PJ" is not the first text, one character is cut from each end before
            // headerSize characters are removed.
            if(data.indexOf("PJ")>0)
                data = data.substring(1, data.length() - 1);
            data = data.substring(PJHeader.getInstance().headerSize());
        }
        return data;
    }
}
