// Replacement for DataFixerUpper's Encoder, so the mod's codecs work without the library.
package com.mojang.serialization;

public interface Encoder<A> {
    // prefix is what the value is written onto; only map codecs use it, adding their keys to a map prefix.
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
}
