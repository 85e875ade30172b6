/*
 * Converts objects to and from JSON text through one Gson instance held per serializer. The Type
 * overload serves generic targets such as lists, whose element type a Class cannot carry.
 */
package app.json.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转换：对 Gson 的简单包装
 */
public class JsonSerializer {

    private final Gson gson = new Gson();

    /**
     * 对象转成 JSON 字符串
     */
    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * JSON 字符串转成指定类的对象
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * JSON 字符串转成指定类型（如带泛型的列表）的对象
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
