/*
 * Wraps the generic server reply of code, mesg, format and result, parsed through a shared Gson
 * that uses the deserializer below. The result is flattened to a JSON string, whereas
 * GpsResponseDTO keeps a JsonElement. Callers therefore parse getResult() again with a second
 * fromJson call for the type they need.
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

public class ResponseDTO {
    /**
     * This Gson is shared by all callers. getGson creates it on first use under the class lock.
     */
    private static Gson gson;

    @SerializedName("code")
    private String code;

    @SerializedName("mesg")
    private String message;

    @SerializedName("format")
    private String format;

    @SerializedName("result")
    private String result;

    public ResponseDTO() {

    }

    /**
     * Synchronized so that two first calls cannot each build a Gson. Every call after that returns
     * the same instance with the deserializer registered.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(ResponseDTO.class, new ResponseDeserializer())
                    .setPrettyPrinting()
                    .create();
        }
        return gson;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public static class ResponseDeserializer implements JsonDeserializer<ResponseDTO> {

        @Override
        public ResponseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jObject = json.getAsJsonObject();

            JsonElement jCode = jObject.get("code");
            // The server's key is mesg, not message; the Java field name does not affect parsing
            // here.
            JsonElement jMessage = jObject.get("mesg");
            JsonElement jFormat = jObject.get("format");
            JsonElement jResult = jObject.get("result");
            ResponseDTO parsedData = new ResponseDTO();

            // getAsString expects a primitive. A JSON object under code would make it throw.
            if (jCode != null && !jCode.isJsonNull()) {
                parsedData.code = jCode.getAsString();
            }

            if (jMessage != null && !jMessage.isJsonNull()) {
                parsedData.message = jMessage.getAsString();

            }

            if (jFormat != null && !jFormat.isJsonNull()) {
                parsedData.format = jFormat.getAsString();
            }

            // toString writes the element back as compact JSON. An object result {"a":1} becomes
            // the text {"a":1}, and a string result "ok" keeps its quotes as "ok".
            if (jResult != null && !jResult.isJsonNull()) {
                parsedData.result = jResult.toString();
            }

            return parsedData;
        }
    }
}
