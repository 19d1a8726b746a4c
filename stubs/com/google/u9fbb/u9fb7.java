// Stand-in for Gson (com.google.gson, obfuscated name as called): hands on to the real Gson,
// taking field names from the u9fbb.u9fb9 annotation where a field has one.
package com.google.u9fbb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.u9fbb.u9fbb.u9fb9;

public class u9fb7 {
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(f -> {
        u9fb9 name = f.getAnnotation(u9fb9.class);
        return name != null ? name.龻() : f.getName();
    }).create();

    /** toJson */
    public String 龻(Object src) {
        return gson.toJson(src);
    }
}
