// Replacement for DataFixerUpper's RecordCodecBuilder, so the mod's codecs work without the library.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function13;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

// One field of an O: how to read and write it, and how to get it from an O.
public record RecordCodecBuilder<O, F>(Function<O, F> getter, MapCodec<F> codec) {
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec().codec();
    }

    /**
     * Only two- and thirteen-field group overloads exist here; DataFixerUpper's Instance has group
     * for one to sixteen fields.
     */
    public static final class Instance<O> {
        @SuppressWarnings("unchecked")
        public <T1, T2> Group2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            // The instance argument is ignored in this stub, whereas DataFixerUpper applies the
            // function through it.
            return (instance, make) -> build(List.of(t1, t2), v -> make.apply((T1) v.get(0), (T2) v.get(1)));
        }

        @SuppressWarnings("unchecked")
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> Group13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12,
                RecordCodecBuilder<O, T13> t13) {
            return (instance, make) -> build(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13),
                    v -> make.apply((T1) v.get(0), (T2) v.get(1), (T3) v.get(2), (T4) v.get(3), (T5) v.get(4),
                            (T6) v.get(5), (T7) v.get(6), (T8) v.get(7), (T9) v.get(8), (T10) v.get(9),
                            (T11) v.get(10), (T12) v.get(11), (T13) v.get(12)));
        }
    }

    public interface Group2<O, T1, T2> {
        RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> make);
    }

    public interface Group13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> {
        RecordCodecBuilder<O, O> apply(Instance<O> instance, Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, O> make);
    }

    // The whole O as one field: every field is read or written, and all their errors are joined.
    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<List<Object>, O> make) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                List<Object> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<?> result = field.codec.decode(ops, input);
                    result.result().ifPresent(values::add);
                    result.error().ifPresent(error -> errors.add(error.message()));
                }
                return joined(errors, () -> make.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
                List<String> errors = new ArrayList<>();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    field.encodeField(input, ops, out).error().ifPresent(error -> errors.add(error.message()));
                }
                return joined(errors, () -> out);
            }
        });
    }

    private static <R> DataResult<R> joined(List<String> errors, Supplier<R> value) {
        return errors.isEmpty() ? DataResult.success(value.get()) : DataResult.error(() -> String.join("; ", errors));
    }

    private <T> DataResult<Map<String, T>> encodeField(O input, DynamicOps<T> ops, Map<String, T> out) {
        return codec.encode(getter.apply(input), ops, out);
    }
}
