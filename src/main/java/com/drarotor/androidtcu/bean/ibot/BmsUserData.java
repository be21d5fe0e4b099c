/*
 * Holds one BMS data report for a device: health and charge state, capacity, pack and per-cell
 * voltages, temperature, cycle counts, currents, timestamp and position. It serializes these to a
 * flat JSON object keyed by the field names, with singleVoltage as a JSON array. toString returns
 * the same JSON, so logging an instance prints its payload.
 */
package com.drarotor.androidtcu.bean.ibot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BMS 数据报文对象
 */
public final class BmsUserData {
    public String deviceId = "";
    public int soh = 0;
    public int soc = 0;
    public int nominalCapacity = 0;
    public int nominalCurrent = 0;
    public int voltage = 0;
    /**
     * The list starts empty so that toJson writes [] when no cell voltages are set; the loop below
     * needs a non-null list.
     */
    public List<Integer> singleVoltage = new ArrayList<>();
    public double temperature = 0;
    public int maxChargeCycles = 0;
    public int fullChargeCycles = 0;
    public int batteryStatus = 0;
    public int chargeCurrent = 0;
    public int dischargeCurrent = 0;
    public String dataTime = "";
    public int coordinateSystem = 0;
    public double longitude = 0;
    public double latitude = 0;
    public double altitude = 0;
    public int source = 0;

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", deviceId);
            json.put("soh", soh);
            json.put("soc", soc);
            json.put("nominalCapacity", nominalCapacity);
            json.put("nominalCurrent", nominalCurrent);
            json.put("voltage", voltage);
            JSONArray singleVoltageArray = new JSONArray();
            for (Integer value : singleVoltage) {
                // Null elements are written as 0, so the array length still matches the cell
                // count: [3300, null, 3310] becomes [3300,0,3310].
                singleVoltageArray.put(value == null ? 0 : value);
            }
            json.put("singleVoltage", singleVoltageArray);
            // org.json rejects NaN and infinite doubles with JSONException, so temperature and the
            // three coordinates can reach the catch below.
            json.put("temperature", temperature);
            json.put("maxChargeCycles", maxChargeCycles);
            json.put("fullChargeCycles", fullChargeCycles);
            json.put("batteryStatus", batteryStatus);
            json.put("chargeCurrent", chargeCurrent);
            json.put("dischargeCurrent", dischargeCurrent);
            json.put("dataTime", dataTime);
            json.put("coordinateSystem", coordinateSystem);
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("altitude", altitude);
            json.put("source", source);
            return json.toString();
        } catch (JSONException exception) {
            throw new IllegalStateException("Build BMS user JSON failed", exception);
        }
    }

    @Override
    public String toString() {
        return toJson();
    }
}
