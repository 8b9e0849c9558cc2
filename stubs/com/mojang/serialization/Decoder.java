// Replacement for DataFixerUpper's Decoder, so the mod's codecs work without the library.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    // The pair's second element is the input the value was read from.
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    static <A> Decoder<A> error(String message) {
        return new Decoder<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.error(() -> message);
            }
        };
    }
}
