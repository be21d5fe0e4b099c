/*
 * Stand-in for the PAX model library's CommResponseJsonEntity (com.pax.posmodel, not served): the PJ
 * response envelope {"version":..,"response":[{"command":..,"properties":{..}}]}.
 */
package com.pax.posmodel.internal.model;

import com.pax.posmodel.BaseResponse;

import java.util.List;

public class CommResponseJsonEntity {
    private String version;
    private List<ResponseJson> response;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setResponse(List<ResponseJson> response) {
        this.response = response;
    }

    public static class ResponseJson {
        private String command;
        private BaseResponse properties;

        public void setCommand(String command) {
            this.command = command;
        }

        public void setProperties(BaseResponse properties) {
            this.properties = properties;
        }
    }
}
