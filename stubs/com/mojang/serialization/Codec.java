// Replacement for DataFixerUpper's Codec, so the mod's codecs work without the library.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Only STRING, BOOL, FLOAT and DOUBLE are given here; DataFixerUpper's Codec also has INT, LONG
 * and others.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    /**
     * Encoding ignores prefix here, while DataFixerUpper's primitive codecs merge onto it and fail
     * when it is not empty.
     */
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            // The pair's second part is the input itself; DataFixerUpper's primitive codecs put
            // ops.empty() there instead.
            return ops.getStringValue(input).map(value -> Pair.of(value, input));
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input).map(value -> Pair.of(value, input));
        }
    };
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(N input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<Pair<N, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(value -> Pair.of(convert.apply(value), input));
            }
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        return range(FLOAT, min, max);
    }

    static Codec<Double> doubleRange(double min, double max) {
        return range(DOUBLE, min, max);
    }

    // Compared as doubles, so NaN is out of every range.
    private static <N extends Number> Codec<N> range(Codec<N> codec, N min, N max) {
        return codec.validate(value -> value.doubleValue() >= min.doubleValue() && value.doubleValue() <= max.doubleValue()
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(value -> first.encode(value, ops, prefix), value -> second.encode(value, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<F, T>> left = first.decode(ops, input);
                if (left.isSuccess()) return left.map(pair -> Pair.of(Either.left(pair.getFirst()), pair.getSecond()));
                DataResult<Pair<S, T>> right = second.decode(ops, input);
                if (right.isSuccess()) return right.map(pair -> Pair.of(Either.right(pair.getFirst()), pair.getSecond()));
                return DataResult.error(() -> "Neither alternative fits: " + left.error().orElseThrow().message()
                        + "; " + right.error().orElseThrow().message());
            }
        };
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // A list fails with the message of its first element that fails.
    default Codec<List<A>> listOf() {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A element : input) {
                    DataResult<T> result = Codec.this.encodeStart(ops, element);
                    if (result.isError()) return result;
                    out.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(elements -> {
                    List<A> out = new ArrayList<>();
                    for (T element : (Iterable<T>) elements::iterator) {
                        DataResult<A> result = Codec.this.parse(ops, element);
                        if (result.isError()) return DataResult.error(result.error().orElseThrow()::message);
                        out.add(result.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), input));
                });
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return map(check, check);
    }

    default <S> Codec<S> xmap(Function<A, S> to, Function<S, A> from) {
        return map(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<A, DataResult<S>> to, Function<S, A> from) {
        return map(to, value -> DataResult.success(from.apply(value)));
    }

    private <S> Codec<S> map(Function<A, DataResult<S>> to, Function<S, DataResult<A>> from) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(value -> Codec.this.encode(value, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return Codec.this.decode(ops, input)
                        .flatMap(pair -> to.apply(pair.getFirst()).map(value -> Pair.of(value, pair.getSecond())));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return field(name, null);
    }

    // An absent key gives the default, and a value equal to the default is left out.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(name, Objects.requireNonNull(defaultValue));
    }

    private MapCodec<A> field(String name, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value != null) return parse(ops, value);
                return defaultValue != null ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.equals(defaultValue)) return DataResult.success(out);
                return encodeStart(ops, input).map(value -> {
                    out.put(name, value);
                    return out;
                });
            }
        };
    }
}
