// Stand-in for DataFixerUpper's MapCodec: reads and writes the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface MapCodec<A> {
    void encode(A value, JsonObject object);

    A decode(JsonObject object);

    static <A> MapCodec<A> of(BiConsumer<A, JsonObject> encoder, Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, JsonObject object) {
                encoder.accept(value, object);
            }

            @Override
            public A decode(JsonObject object) {
                return decoder.apply(object);
            }
        };
    }

    static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> MapCodec<A> unit(Supplier<A> value) {
        return of((ignored, object) -> {
        }, object -> value.get());
    }

    default MapCodec<A> stable() {
        // Returns this codec unchanged, where DataFixerUpper's stable() gives a codec marked with
        // a stable lifecycle.
        return this;
    }

    default Codec<A> codec() {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        }, (JsonElement json) -> decode(json.getAsJsonObject()));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
