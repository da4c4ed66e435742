// Stand-in for Minecraft's Holder: a registered value with its id and tags.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    record Reference<T>(Registry<T> registry, Identifier id, T value) implements Holder<T> {
        @Override
        public boolean is(TagKey<T> tag) {
            return registry.isInTag(tag, this);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return registry.tagsOf(this);
        }

        @Override
        public boolean equals(Object other) {
            return this == other;
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
