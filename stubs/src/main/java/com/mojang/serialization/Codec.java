// Stand-in for DataFixerUpper's Codec: encodes to and decodes from JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);
    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);

    JsonElement encode(A value);

    /**
     * Returns the value directly and lets bad JSON throw, where DataFixerUpper's decode reports
     * failure in a DataResult.
     */
    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    default Optional<A> tryDecode(JsonElement json) {
        try {
            return Optional.ofNullable(decode(json));
        } catch (RuntimeException exception) {
            return Optional.empty();
        }
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, object) -> object.add(name, encode(value)), object -> {
            if (!object.has(name)) {
                // Throws on a missing key, where DataFixerUpper reports it as an error DataResult.
                throw new IllegalArgumentException("No key " + name);
            }
            return decode(object.get(name));
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((value, object) -> {
            if (!value.equals(defaultValue)) {
                object.add(name, encode(value));
            }
        }, object -> object.has(name) ? decode(object.get(name)) : defaultValue);
    }
}
