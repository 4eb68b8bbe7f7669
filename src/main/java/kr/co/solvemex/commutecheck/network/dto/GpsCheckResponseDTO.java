/*
 * Models a GPS check reply with status, result and message strings, and supplies a custom Gson
 * deserializer for it. The deserializer copies status and message only when the key exists and is
 * not JSON null. Otherwise it leaves that field null. The deserializer has to be registered on a
 * Gson instance before Gson will use it in place of plain field reflection.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class GpsCheckResponseDTO {
    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private String result;

    @SerializedName("message")
    private String message;

    public GpsCheckResponseDTO() {

    }

    public static class ResponseDeserializer implements JsonDeserializer<GpsCheckResponseDTO> {

        @Override
        public GpsCheckResponseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsJsonObject throws IllegalStateException when the top-level JSON is an array or
            // a primitive, so only object replies get past this line.
            JsonObject jObject = json.getAsJsonObject();

            JsonElement jStatus = jObject.get("status");
            JsonElement jMessage = jObject.get("message");
            JsonElement jResult = jObject.get("result");
            GpsCheckResponseDTO parsedData = new GpsCheckResponseDTO();

            // A missing key makes get return null, while an explicit null gives JsonNull. Both are
            // skipped because getAsString on JsonNull would throw.
            if (jStatus != null && !jStatus.isJsonNull()) {
                parsedData.status = jStatus.getAsString();
            }

            if (jMessage != null && !jMessage.isJsonNull()) {
                parsedData.message = jMessage.getAsString();

            }

            if (jResult != null) {
                if (jResult.isJsonArray()) {

                }
            }

            if (jResult != null) {
                if (jResult.isJsonObject()) {

                }
            }

            return parsedData;
        }
    }
}
