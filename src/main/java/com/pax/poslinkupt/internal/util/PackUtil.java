/*
 * Adds fixed values to the inherited packing helpers: the "017" header length for headers, and
 * version "2.00" plus the shared Gson for single requests.
 */
package com.pax.poslinkupt.internal.util;

import com.google.gson.Gson;
import com.pax.poslinkupt.Request;
import com.pax.posmodel.internal.model.CommRequestJsonEntity;
import com.pax.posmodel.internal.util.BasePackUtil;

public class PackUtil extends BasePackUtil {

    public static final String PJ_HEADER_LENGTH = "017";

    public static String packPjHeard(String requestId, int packType, String mid, boolean crcEnable) {
        return packPjHeard(PJ_HEADER_LENGTH, requestId, packType, mid, "01", crcEnable);
    }

    /**
     * Using JsonUtil.getGson means fields left at "" are omitted and CardType values are written
     * by index.
     */
    public static String packSinglePjRequest(String sn, Request request) {
        CommRequestJsonEntity json = packSinglePjRequest("2.00", sn, request);
        Gson gson = JsonUtil.getGson();
        return gson.toJson(json);
    }

}
