/*
 * Converts between JSON and objects with a plain Gson instance, so output is compact and null
 * fields are omitted. Every method catches any exception, prints it and returns null, so a null
 * result can mean the input could not be handled.
 */
package com.dm.asura.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> objectType)
    {
        T obj = null;
        try
        {
            obj = gson.fromJson(json, objectType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return obj;
    }

    public static <T> T fromJson(String json, Type type)
    {
        T obj = null;
        try
        {
            obj = gson.fromJson(json, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return obj;
    }

    public static String toJson(Object object)
    {
        String str = null;
        try
        {
            str = gson.toJson(object);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return str;
    }

}
