/*
 * Parses a JSON array and maps each element to the given class with one shared Gson instance.
 */
package com.lorrevel.feiyangbiz.myutils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 数组转实体列表
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // If the text is not a JSON array, getAsJsonArray throws instead of returning an empty
        // list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
