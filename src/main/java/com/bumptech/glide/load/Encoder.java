package com.bumptech.glide.load;

import java.io.OutputStream;

/**
 * An interface for writing data to an output stream.
 *
 * @param <T> The type of the data that will be written.
 */
public interface Encoder<T> {
  /**
   * Writes the given data to the given output stream.
   *
   * @param data The data to write.
   * @param os The OutputStream to write the data to.
   */
  public boolean encode(T data, OutputStream os);
  /**
   * Returns a string identifying this encoder.
   */
  public String getId();
}
