// Stand-in for DataFixerUpper's RecordCodecBuilder (one-field records, as the mod uses).
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, Built<O>> builder) {
        Built<O> built = builder.apply(new Instance<>());
        return built.codec();
    }

    public static final class Instance<O> {
        public <F> Group1<O, F> group(RecordCodecBuilder<O, F> first) {
            return new Group1<>(first);
        }
    }

    public record Group1<O, F>(RecordCodecBuilder<O, F> first) {
        public Built<O> apply(Instance<O> instance, Function<F, O> constructor) {
            return new Built<>(MapCodec.of(
                    (value, object) -> first.field().encode(first.getter().apply(value), object),
                    object -> constructor.apply(first.field().decode(object))));
        }
    }

    public record Built<O>(MapCodec<O> codec) {
    }
}
