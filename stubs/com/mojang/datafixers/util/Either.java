// Replacement for DataFixerUpper's Either, so the mod's codecs work without the library.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

/**
 * DataFixerUpper's Either also offers mapLeft, mapRight, ifLeft and ifRight; this stub has only
 * map.
 */
public record Either<L, R>(Optional<L> left, Optional<R> right) {
    public Either {
        if (left.isPresent() == right.isPresent()) throw new IllegalArgumentException("An Either holds exactly one side");
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(Optional.of(value), Optional.empty());
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(Optional.empty(), Optional.of(value));
    }

    public <T> T map(Function<? super L, ? extends T> ifLeft, Function<? super R, ? extends T> ifRight) {
        return left.isPresent() ? ifLeft.apply(left.get()) : ifRight.apply(right.orElseThrow());
    }
}
