// Stand-in for DataFixerUpper: reads the primitive, list and map values of one data format.
package com.mojang.serialization;

import java.util.stream.Stream;

/**
 * Reads only; DFU's also writes.
 */
public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);
}
