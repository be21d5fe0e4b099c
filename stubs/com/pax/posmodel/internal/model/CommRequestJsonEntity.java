/*
 * Stand-in for the PAX model library's CommRequestJsonEntity (com.pax.posmodel, not served): the PJ
 * request envelope {"version":..,"request":[{"command":..,"properties":{..}}]}.
 */
package com.pax.posmodel.internal.model;

import com.pax.posmodel.BaseRequest;

import java.util.List;

public class CommRequestJsonEntity<T extends BaseRequest> {
    private String version;
    private List<RequestJson> request;

    public void setVersion(String version) {
        this.version = version;
    }

    public List<RequestJson> getRequest() {
        return request;
    }

    public void setRequest(List<RequestJson> request) {
        this.request = request;
    }

    public static class RequestJson {
        private String command;
        private BaseRequest properties;

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public BaseRequest getProperties() {
            return properties;
        }

        public void setProperties(BaseRequest properties) {
            this.properties = properties;
        }
    }
}
