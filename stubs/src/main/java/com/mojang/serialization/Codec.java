// Stand-in for DataFixerUpper: a decoder of values from any DynamicOps format (decoding only).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };
    Codec<Double> DOUBLE = new Codec<>() {
        @Override
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }
    };

    Codec<Integer> INT = DOUBLE.xmap(Double::intValue, Integer::doubleValue);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A list; the first element that fails fails the list. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (Iterator<T> it = stream.iterator(); it.hasNext(); ) {
                        DataResult<A> item = element.parse(ops, it.next());
                        // Stops at the first failing element with only its message, unlike
                        // DataFixerUpper, which decodes every element, joins the errors and keeps
                        // the good ones as a partial result.
                        if (item.result().isEmpty()) {
                            return item.map(a -> null);
                        }
                        out.add(item.result().get());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).map(to);
            }
        };
    }

    /** A map whose {@code typeKey} field, decoded with this codec, picks the codec of the whole map. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    T key = map.get(typeKey);
                    if (key == null) {
                        return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                    }
                    // The chosen codec always decodes the whole map here; in DataFixerUpper a
                    // codec not built from a MapCodec decodes the map's "value" field instead.
                    return self.parse(ops, key).flatMap(a -> (DataResult<E>) codec.apply(a).parse(ops, input));
                });
            }
        };
    }

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return self.parse(ops, value);
            }
        };
    }

    /**
     * An optional field. As in the DataFixerUpper of Minecraft 1.20.1, a value that does not decode
     * counts as absent rather than as an error.
     */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return DataResult.success(self.parse(ops, value).result());
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return optional.decode(ops, input).map(o -> o.orElse(defaultValue));
            }
        };
    }

    /** A map with keys and values of any number of entries, in the input's order. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Iterator<Map.Entry<T, T>> it = map.entries().iterator(); it.hasNext(); ) {
                        Map.Entry<T, T> e = it.next();
                        DataResult<K> key = keyCodec.parse(ops, e.getKey());
                        // Stops at the first bad key or value, unlike DataFixerUpper, which
                        // decodes all entries, joins the errors and keeps the good entries as a
                        // partial result.
                        if (key.result().isEmpty()) {
                            return key.map(k -> null);
                        }
                        DataResult<V> value = valueCodec.parse(ops, e.getValue());
                        if (value.result().isEmpty()) {
                            return value.map(v -> null);
                        }
                        out.put(key.result().get(), value.result().get());
                    }
                    return DataResult.success(Collections.unmodifiableMap(out));
                });
            }
        };
    }
}
