/*
 * Holds one device temperature plus a list of per-connector readings, each stored as double fields
 * on an inner Connector.
 */
package com.drarotor.androidtcu.andserver.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureBody {
    public double tempDevice;
    public List<Connector> connector;

    /**
     * Pre-fills the list with cnt Connectors whose fields are all zero, so callers can fill them
     * by position.
     */
    public MeasureBody(int cnt) {
        this.connector = new ArrayList<>(cnt);
        for (int i = 0; i < cnt; i++) {
            this.connector.add(new Connector());
        }
    }

    public class Connector {
        public long connectorIdx;
        public double voltage;
        public double current;
        public double tempP;
        public double tempN;
        public double dcbusVoltage;
        public double dcbusCurrent;
        public double insulationVoltage;
    }
}
