// Stand-in for Minecraft's registries: ids to values, with tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new HashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * A duplicate id or value silently replaces the earlier holder in this stub, unlike the game's
     * registry, which rejects a duplicate key with an exception.
     */
    public <V extends T> V register(Identifier id, V value) {
        Holder.Reference<T> holder = new Holder.Reference<>(this, id, value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.id();
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Holder.Reference<T> holder(T value) {
        return byValue.get(value);
    }

    public Collection<Holder.Reference<T>> holders() {
        return byId.values();
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public void bindTags(Map<TagKey<T>, List<Identifier>> loaded) {
        tags.clear();
        loaded.forEach((tag, ids) -> {
            List<Holder<T>> holders = new ArrayList<>();
            for (Identifier id : ids) {
                Holder.Reference<T> holder = byId.get(id);
                if (holder != null) {
                    holders.add(holder);
                }
            }
            tags.put(tag, holders);
        });
    }

    boolean isInTag(TagKey<T> tag, Holder<T> holder) {
        return tags.getOrDefault(tag, List.of()).contains(holder);
    }

    java.util.stream.Stream<TagKey<T>> tagsOf(Holder<T> holder) {
        return tags.entrySet().stream().filter(entry -> entry.getValue().contains(holder)).map(Map.Entry::getKey).sorted(java.util.Comparator.comparing(tag -> tag.location().toString()));
    }
}
