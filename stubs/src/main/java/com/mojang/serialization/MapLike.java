// Stand-in for DataFixerUpper: a map value as a codec reads it (string keys, null when absent).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface MapLike<T> {
    T get(String key);

    /**
     * Map.Entry here, where DFU uses Pair.
     */
    Stream<Map.Entry<T, T>> entries();
}
