// Replacement for DataFixerUpper's DynamicOps, so the mod's codecs work without the library.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

// Builds and reads values of one format; the getters fail on a value of the wrong kind.
public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

    // Numbers are tried before booleans, since some formats store booleans as numbers.
    default <U> U convertTo(DynamicOps<U> out, T input) {
        return getMap(input).map(map -> {
                    Map<String, U> converted = new LinkedHashMap<>();
                    map.forEach((key, value) -> converted.put(key, convertTo(out, value)));
                    return out.createMap(converted);
                }).result()
                .or(() -> getStream(input).map(values -> out.createList(values.map(value -> convertTo(out, value)))).result())
                .or(() -> getStringValue(input).map(out::createString).result())
                .or(() -> getNumberValue(input).map(out::createNumeric).result())
                .or(() -> getBooleanValue(input).map(out::createBoolean).result())
                .orElseGet(out::empty);
    }
}
