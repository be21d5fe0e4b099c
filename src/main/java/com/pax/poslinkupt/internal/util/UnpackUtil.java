/*
 * Extracts the JSON payload with the base helper, then reads it into the given response class with
 * the shared Gson, so JSON null strings come back as "".
 */
package com.pax.poslinkupt.internal.util;

import com.google.gson.Gson;
import com.pax.posmodel.BaseResponse;
import com.pax.posmodel.internal.util.BaseUnPackUtil;

public class UnpackUtil extends BaseUnPackUtil {

    public static <T extends BaseResponse> T unpackSinglePjResponse(String data, Class<T> responseClass) {
        Gson gson = JsonUtil.getGson();
        String jsonString = BaseUnPackUtil.unpackSinglePjResponse(data);
        return gson.fromJson(jsonString, responseClass);
    }
}
