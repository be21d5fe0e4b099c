/*
 * Plain holder pairing a connector index with an integer voltage setting.
 */
package com.drarotor.androidtcu.andserver.model;

public class InsulationBody {
    public int connectorIdx;
    public int voltageSet;
}
