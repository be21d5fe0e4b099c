/* Stand-in for the PAX model library's PackResult (com.pax.posmodel, not served): packed commands, ret 0 when packed. */
package com.pax.posmodel.internal;

import java.util.ArrayList;
import java.util.List;

public class PackResult {
    public int ret;
    public List<String> cmds = new ArrayList<>();
}
