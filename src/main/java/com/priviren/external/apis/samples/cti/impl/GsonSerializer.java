package com.priviren.external.apis.samples.cti.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priviren.external.apis.samples.cti.ISerializer;

/**
 * An ISerializer that reads and writes JSON with Gson.
 */
public class GsonSerializer implements ISerializer {

    private final Gson gson;

    public GsonSerializer() {
        this(false);
    }

    /**
     * @param prettyPrinting whether the JSON is written indented over several lines
     */
    public GsonSerializer(boolean prettyPrinting) {
        GsonBuilder builder = new GsonBuilder();
        if (prettyPrinting) {
            builder.setPrettyPrinting();
        }
        gson = builder.create();
    }

    @Override
    public <T> String serialize(T object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T deSerialize(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
