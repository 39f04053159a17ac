/*
 * A Gson deserializer that returns any JSON value as a String. Arrays come back as their JSON
 * text, except that an empty array gives "". Other values are read with getAsString, and empty
 * text is returned as "".
 */
package com.melvilor.bmsone.https;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Stringserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonArray()) {
            String data = json.getAsJsonArray().toString();
            if (TextUtils.isEmpty(data)) {
                return "";
            } else {
                // an empty array maps to an empty string
                if (data.substring(0, 1).equals("[") && data.substring(1, 2).equals("]")) {
                    return "";
                }
                return data;
            }
        } else {
            // Numbers and booleans become their text form here, for example 5 becomes "5".
            String data = json.getAsString();
            if (TextUtils.isEmpty(data)) {
                return "";
            } else {
                return data;
            }
        }
    }
}
