/*
 * Wraps a server reply of status, message and an untyped result, and provides one lazily built,
 * shared Gson that uses the deserializer below. Callers parse with getGson(), check isSuccess(),
 * then test isResultArray or isResultObject before converting getResult() into a concrete type.
 * The result stays a raw JsonElement, so one reply class can carry an array, an object or nothing.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class GpsResponseDTO {
    /**
     * This Gson is shared by all callers. getGson creates it on first use and guards it with the
     * class lock of that synchronized method.
     */
    private static Gson gson;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private JsonElement result;

    public GpsResponseDTO() {

    }

    /**
     * Synchronized so that two first calls cannot each build a Gson; every later call returns the
     * same instance. Pretty printing affects only the JSON this Gson writes, not what it reads.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(GpsResponseDTO.class, new ResponseDeserializer())
                    .setPrettyPrinting()
                    .create();
        }
        return gson;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The result is null when its key was missing or JSON null, because the deserializer skips
     * both cases. These checks then return false instead of throwing.
     */
    public boolean isResultArray() {
        if (result == null) {
            return false;
        }
        return result.isJsonArray();
    }

    public boolean isResultObject() {
        if (result == null) {
            return false;
        }
        return result.isJsonObject();

    }

    /**
     * Compares against the exact, case-sensitive string SUCCESS, so "success" gives false. The
     * status must be present: when it was missing or JSON null, the field is null and this call
     * throws NullPointerException.
     */
    public boolean isSuccess() {
        return status.equals("SUCCESS");
    }

    public JsonElement getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public static class ResponseDeserializer implements JsonDeserializer<GpsResponseDTO> {

        @Override
        public GpsResponseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jObject = json.getAsJsonObject();

            JsonElement jStatus = jObject.get("status");
            JsonElement jMessage = jObject.get("message");
            JsonElement jResult = jObject.get("result");
            GpsResponseDTO parsedData = new GpsResponseDTO();

            if (jStatus != null && !jStatus.isJsonNull()) {
                parsedData.status = jStatus.getAsString();
            }

            if (jMessage != null && !jMessage.isJsonNull()) {
                parsedData.message = jMessage.getAsString();

            }

            // The element is stored as is, with no conversion, so the caller chooses its target
            // type later.
            if (jResult != null && !jResult.isJsonNull()) {
                parsedData.result = jResult;
            }

            return parsedData;
        }
    }
}
