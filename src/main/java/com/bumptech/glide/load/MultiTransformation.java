package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A transformation that applies one or more transformations sequentially to an
 * resource.
 *
 * @param <T> The type of {@link com.bumptech.glide.load.engine.Resource} that
 *            will be transformed.
 */
public class MultiTransformation<T> implements Transformation<T> {
  /**
   * Applied in iteration order; holds the given collection or array view as is.
   */
  private final Collection<? extends Transformation<T>> transformations;
  private String id;

  /**
   * @param transformations The transformations to apply, in order.
   */
  @SafeVarargs
  public MultiTransformation(Transformation<T>... transformations) {
    // An empty list is rejected, so transform always returns the result of at least one
    // transformation.
    if (transformations.length < 1) {
      throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
    }
    this.transformations = Arrays.asList(transformations);
  }

  /**
   * @param transformations The list of transformations to apply.
   */
  public MultiTransformation(Collection<? extends Transformation<T>> transformations) {
    if (transformations.size() < 1) {
      throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
    }
    this.transformations = transformations;
  }

  /**
   * Each step gets the previous step's output. Intermediate results are recycled once they are
   * consumed, but never the caller's input and never a resource a step returned unchanged.
   * Example: A->B->C recycles B only.
   */
  @Override
  public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
    Resource<T> previous = resource;
    for (Transformation<T> transformation : transformations) {
      Transformation<T> current = transformation;
      Resource<T> transformed = current.transform(previous, outWidth, outHeight);
      if (previous != null && !previous.equals(resource)
          && !previous.equals(transformed)) {
        previous.recycle();
      }
      previous = transformed;
    }
    return previous;
  }

  /**
   * Built lazily and cached; the result is the step ids joined in order with no separator, so
   * reordering the steps changes the id.
   */
  @Override
  public String getId() {
    if (id == null) {
      StringBuilder idBuilder = new StringBuilder();
      for (Transformation<T> transformation : transformations) {
        idBuilder.append(transformation.getId());
      }
      id = idBuilder.toString();
    }
    return id;
  }

}
