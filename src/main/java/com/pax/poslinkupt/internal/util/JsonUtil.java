/*
 * Converts between the terminal's JSON envelope and the request and response model objects, using
 * one Gson setup that the pack and unpack helpers share. getGson installs a factory that changes
 * how CardType and String are handled, so a null string is read as "" and an empty string is
 * written as JSON null. jsonToRequest builds one request object per entry of the "request" array
 * and finds its class by reflection. fromJson flattens that into a map from command to request,
 * and toJson wraps responses the other way under version "2.00".
 */
package com.pax.poslinkupt.internal.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pax.poslinkupt.constant.CardType;
import com.pax.poslinkupt.internal.POSLinkCommon;
import com.pax.posmodel.BaseRequest;
import com.pax.posmodel.BaseResponse;
import com.pax.posmodel.internal.model.CommRequestJsonEntity;
import com.pax.posmodel.internal.model.CommResponseJsonEntity;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    public static final String TAG = "JsonUtil";

    /**
     * Gson asks this factory about every type it handles. Returning null for anything except
     * CardType or String leaves those types on Gson's built-in adapters. Because String is matched
     * here, the null rules below apply to every String field of every model class.
     */
    public static class AdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            if (rawType == CardType.class) {
                return (TypeAdapter<T>) new CardTypeAdapter();
            } else if (rawType == String.class) {
                return (TypeAdapter<T>) new StringNullAdapter();
            } else {
                // default  TypeAdapter
                return null;
            }
        }
    }

    public static class CardTypeAdapter extends TypeAdapter<CardType> {
        @Override
        public CardType read(JsonReader reader) throws IOException {
            // An explicit JSON null gives NOT_SET instead of leaving the field null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return CardType.NOT_SET;
            }

            // nextString also accepts JSON numbers, so an index sent as either a number or a
            // string is passed to getValueByIndex.
            return CardType.getValueByIndex(reader.nextString());
        }

        @Override
        public void write(JsonWriter writer, CardType cardType) throws IOException {
            // A null CardType is written as an empty string rather than JSON null, so the property
            // still appears in the output.
            if (cardType == null) {
                writer.value("");
            } else {
                writer.value(cardType.getIndex());
            }
        }
    }

    public static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // Reading null as "" matches the "" defaults that the model constructors set.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            String stringValue = reader.nextString();
            return stringValue;
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Null and "" are both written as JSON null. The builder does not enable
            // serializeNulls, so Gson then drops the property entirely. As a result, a field left
            // at "" does not appear in outgoing JSON.
            if (value == null || value.isEmpty()) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
    
    
    public static Gson getGson() {
        return new GsonBuilder().disableHtmlEscaping().registerTypeAdapterFactory(new AdapterFactory()).create();
    }

    /**
     * Requires a top-level object that has a "request" array and a "version" primitive. Each array
     * element needs a "command" member, and its "properties" member is optional.
     */
    public static <T extends BaseRequest> CommRequestJsonEntity<T> jsonToRequest(String json) {
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        JsonArray requestArray = jsonObject.getAsJsonArray("request");

        Gson gson = getGson();

        List<CommRequestJsonEntity.RequestJson> requestList = new ArrayList<>();
        CommRequestJsonEntity requestEntity = new CommRequestJsonEntity();

        for (int i = 0; i < requestArray.size(); i++) {
            CommRequestJsonEntity.RequestJson request = new CommRequestJsonEntity.RequestJson();
            JsonObject dataAndCommandObj = requestArray.get(i).getAsJsonObject();

            String command = dataAndCommandObj.get("command").getAsString();

            BaseRequest propertiesObj = null;
            String mainGroup = "";
            try {
                // The nested classes of POSLinkCommon act as command groups. The group whose
                // static String field equals the command supplies the package segment of the
                // request class.
                Class<?>[] classes = POSLinkCommon.class.getDeclaredClasses();

                // stop at the first group that declares this command
                search:
                for (Class<?> clazz : classes) {
                    Field[] fields = clazz.getDeclaredFields();

                    for (Field field : fields){
                        // get(null) reads static fields, and the cast expects every declared field
                        // to hold a String.
                        String fieldValue = (String)field.get(null);
                        if (command.equals(fieldValue)){
                            mainGroup = clazz.getSimpleName();
                            break search;
                        }
                    }
                }

                // packageName + className
                String className = String.format("com.pax.poslinkupt.%s.%sReq", mainGroup.toLowerCase(), command);
                Class<?> clazz = Class.forName(className);
                // Without "properties", the no-argument constructor supplies the defaults.
                // Otherwise Gson fills the class from the properties object.
                if (dataAndCommandObj.get("properties") == null){
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    BaseRequest baseRequest = (BaseRequest) clazz.newInstance();
                    propertiesObj = baseRequest;
                } else{
                    JsonElement propertiesElement = dataAndCommandObj.get("properties");
                    propertiesObj = (BaseRequest) gson.fromJson(propertiesElement, clazz);
                }

            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                e.printStackTrace();
            }

            // If the lookup failed, the entry has neither a command nor properties, but it is
            // still appended. The list therefore keeps one entry per array element.
            if (propertiesObj != null){
                request.setCommand(command);
                request.setProperties(propertiesObj);
            }
            requestList.add(request);
        }
        requestEntity.setRequest(requestList);
        JsonPrimitive jsonPrimitive = jsonObject.getAsJsonPrimitive("version");;
        requestEntity.setVersion(jsonPrimitive.getAsString());
        return requestEntity;
    }


    /**
     * If a command appears more than once, only the properties of its last entry are kept. The
     * unchecked cast leaves it to the caller to know which request class each command maps to.
     */
    public static <T extends BaseRequest> HashMap<String, T> fromJson(String json) {
        final CommRequestJsonEntity requestJsonEntity = jsonToRequest(json);
        final List<CommRequestJsonEntity.RequestJson> requestList = requestJsonEntity.getRequest();
        HashMap<String, T> map = new HashMap<>();

        for (CommRequestJsonEntity.RequestJson entity : requestList) { // RequestJson
            map.put(entity.getCommand(), (T) entity.getProperties());
        }
        return map;
    }

    /**
     * Returns "" for a null or empty map. The order of the response array follows HashMap
     * iteration, not insertion order.
     */
    public static String toJson(HashMap<String, BaseResponse> dataAndCommand){
        if (dataAndCommand == null || dataAndCommand.isEmpty()){
            return "";
        }

        CommResponseJsonEntity responseJsonEntity = new CommResponseJsonEntity();
        responseJsonEntity.setVersion("2.00");

        List<CommResponseJsonEntity.ResponseJson> responseList = new ArrayList<>();
        for (Map.Entry<String, BaseResponse> entry : dataAndCommand.entrySet()) {
            CommResponseJsonEntity.ResponseJson responseEntity = new CommResponseJsonEntity.ResponseJson();
            responseEntity.setCommand(entry.getKey());
            responseEntity.setProperties(entry.getValue());
            responseList.add(responseEntity);
        }
        responseJsonEntity.setResponse(responseList);
        String json = "";

        Gson gson = getGson();
        // If serialization fails, the error is printed and the method returns "", the same as for
        // an empty map.
        try {
            json = gson.toJson(responseJsonEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
