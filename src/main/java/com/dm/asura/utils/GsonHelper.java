/*
 * Wraps one shared Gson instance that writes null fields and indented output, reached through
 * getInstance. Each fromJson and toJson catches JsonSyntaxException, prints it and returns null.
 * Each OrThrow variant prints it and rethrows it wrapped in a checked Exception, so callers choose
 * between a null check and a try block.
 */
package com.dm.asura.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 基于Gson的Json解析单例
 */
public class GsonHelper {

    /**
     * serializeNulls keeps null fields as explicit nulls in toJson output instead of dropping
     * them, and setPrettyPrinting adds line breaks and indentation.
     */
    private Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

    private GsonHelper() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        public static final GsonHelper INSTANCE = new GsonHelper();
    }

    public static GsonHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }


    public <T> T fromJson(Type type, InputStream is) {
        T entity = null;
        try {
            // The reader uses the platform default charset and is not closed here, so the caller
            // still owns and must close the stream.
            entity = gson.fromJson(new InputStreamReader(is), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public <T> T fromJson(Type type, String json) {
        T entity = null;
        try {
            entity = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public <T> T fromJsonOrThrow(Type type, String json) throws Exception {
        T entity = null;
        try {
            entity = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new Exception(e);
        }
        return entity;
    }

    public <T> T fromJson(Type type, Reader reader) {
        T entity = null;
        try {
            // Only syntax errors are caught; an I/O failure while reading surfaces as Gson's
            // JsonIOException and propagates.
            entity = gson.fromJson(reader, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public <T> T fromJsonOrThrow(Type type, Reader reader) throws Exception {
        T entity = null;
        try {
            entity = gson.fromJson(reader, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new Exception(e);
        }
        return entity;
    }

    public <T> T fromJson(Class<T> type, String json) {
        T entity = null;
        try {
            // A null json string makes Gson return null rather than throw.
            entity = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public <T> T fromJsonOrThrow(Class<T> type, String json) throws Exception {
        T entity = null;
        try {
            entity = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new Exception(e);
        }
        return entity;
    }

    public <T> String toJson(T model) {
        String json = null;
        try {
            json = gson.toJson(model);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return json;
    }

    public <T> String toJsonOrThrow(T model) throws Exception {
        String json = null;
        try {
            json = gson.toJson(model);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new Exception(e);
        }
        return json;
    }

}
