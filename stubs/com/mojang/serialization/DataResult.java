// Replacement for DataFixerUpper's DataResult, so the mod's codecs work without the library.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    record Success<R>(R value) implements DataResult<R> {}

    /**
     * Holds only a message; DataFixerUpper's Error can also carry a partial result.
     */
    record Error<R>(String message) implements DataResult<R> {}

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    /**
     * The message is built at once here, while DataFixerUpper keeps the supplier and builds it
     * only when asked.
     */
    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message.get());
    }

    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.ofNullable(s.value) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> e ? Optional.of(e) : Optional.empty();
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> next) {
        return switch (this) {
            case Success<R> s -> next.apply(s.value);
            case Error<R> e -> new Error<>(e.message);
        };
    }

    default <U> DataResult<U> map(Function<? super R, ? extends U> next) {
        return flatMap(value -> success(next.apply(value)));
    }

    default R getOrThrow() {
        return switch (this) {
            case Success<R> s -> s.value;
            case Error<R> e -> throw new IllegalStateException(e.message);
        };
    }
}
