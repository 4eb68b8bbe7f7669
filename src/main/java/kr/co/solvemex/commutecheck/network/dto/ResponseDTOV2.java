/*
 * Wraps a server response envelope so that only the JSON text of its "data" member is kept, to be
 * parsed into a concrete type afterwards. getGson lazily builds one shared Gson with the custom
 * deserializer registered, and that deserializer is the only path here that fills the data field.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class ResponseDTOV2 {
    private static Gson gson;

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(ResponseDTOV2.class, new ResponseDTOV2.ResponseDeserializer()).setPrettyPrinting();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    /** Keeps the raw JSON text of the "data" element so it can be parsed into the target type later. */
    public static class ResponseDeserializer implements JsonDeserializer<ResponseDTOV2> {
        @Override
        public ResponseDTOV2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsJsonObject throws if the top-level JSON is not an object, so an array or
            // primitive reply fails here.
            JsonElement dataElement = json.getAsJsonObject().get("data");
            ResponseDTOV2 responseDTO = new ResponseDTOV2();
            // An absent or JSON-null "data" leaves the field null; otherwise toString gives
            // compact JSON, e.g. {"data":{"id":"3"}} stores the text {"id":"3"}.
            if (dataElement != null && !dataElement.isJsonNull()) {
                responseDTO.data = dataElement.toString();
            }
            return responseDTO;
        }
    }

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
