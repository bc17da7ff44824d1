package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding resources of one type into resources of another type.
 * @param <T> The type of the resource that will be decoded
 * @param <Z> The type of the decoded resource
 */
public interface ResourceDecoder<T, Z> {
    /**
     * Decode an image resource.
     * @param source The identifier for the data
     * @param width The desired width of the image
     * @param height The desired height of the image
     * @return A resource containing the decoded image
     */
    public Resource<Z> decode(T source, int width, int height) throws IOException;

    /**
     * Returns a string identifying this decoder.
     */
    public String getId();
}
