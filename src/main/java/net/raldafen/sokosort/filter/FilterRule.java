/*
 * Holds one item filter: an enabled flag, a priority and four string sets of included and excluded
 * item ids and tags. Data comes in through load (current keys), loadLegacy (older lowercase keys),
 * setEntries or copyFrom, and goes out through save. matches tests a stack with exclusions winning
 * over inclusions. The invalid* methods list entries that do not resolve against the item
 * registry. The set getters return the live sets, so callers that change them change the rule
 * itself.
 */
package net.raldafen.sokosort.filter;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FilterRule {
    private static final String ENABLED_KEY = "Enabled";
    private static final String PRIORITY_KEY = "Priority";
    private static final String INCLUDE_ITEMS_KEY = "IncludeItems";
    private static final String EXCLUDE_ITEMS_KEY = "ExcludeItems";
    private static final String INCLUDE_TAGS_KEY = "IncludeTags";
    private static final String EXCLUDE_TAGS_KEY = "ExcludeTags";
    private static final boolean DEFAULT_ENABLED = true;
    private static final int DEFAULT_PRIORITY = 1;

    private boolean enabled = DEFAULT_ENABLED;
    private int priority = DEFAULT_PRIORITY;
    /**
     * LinkedHashSet keeps entries in insertion order and drops duplicates.
     */
    private final Set<String> includeItems = new LinkedHashSet<>();
    private final Set<String> excludeItems = new LinkedHashSet<>();
    private final Set<String> includeTags = new LinkedHashSet<>();
    private final Set<String> excludeTags = new LinkedHashSet<>();

    public void load(ValueInput input) {
        // Missing keys fall back to the defaults (enabled, priority 1). readStringSet clears each
        // set first, so a missing list leaves that set empty rather than keeping old entries.
        this.enabled = input.getBooleanOr(ENABLED_KEY, DEFAULT_ENABLED);
        this.priority = input.getIntOr(PRIORITY_KEY, DEFAULT_PRIORITY);
        readStringSet(input, INCLUDE_ITEMS_KEY, this.includeItems);
        readStringSet(input, EXCLUDE_ITEMS_KEY, this.excludeItems);
        readStringSet(input, INCLUDE_TAGS_KEY, this.includeTags);
        readStringSet(input, EXCLUDE_TAGS_KEY, this.excludeTags);
    }

    // Reads the older lowercase key layout.
    public void loadLegacy(ValueInput input) {
        this.enabled = input.getBooleanOr("enabled", DEFAULT_ENABLED);
        this.priority = input.getIntOr("prio", DEFAULT_PRIORITY);
        readStringSet(input, "items_inc", this.includeItems);
        readStringSet(input, "items_exc", this.excludeItems);
        readStringSet(input, "tags_inc", this.includeTags);
        readStringSet(input, "tags_exc", this.excludeTags);
    }

    public void reset() {
        this.enabled = DEFAULT_ENABLED;
        this.priority = DEFAULT_PRIORITY;
        this.includeItems.clear();
        this.excludeItems.clear();
        this.includeTags.clear();
        this.excludeTags.clear();
    }

    public void save(ValueOutput output) {
        output.putBoolean(ENABLED_KEY, this.enabled);
        output.putInt(PRIORITY_KEY, this.priority);
        writeStringSet(output, INCLUDE_ITEMS_KEY, this.includeItems);
        writeStringSet(output, EXCLUDE_ITEMS_KEY, this.excludeItems);
        writeStringSet(output, INCLUDE_TAGS_KEY, this.includeTags);
        writeStringSet(output, EXCLUDE_TAGS_KEY, this.excludeTags);
    }

    public void copyFrom(FilterRule other) {
        this.enabled = other.enabled;
        this.priority = other.priority;
        // Going through replace trims every copied entry again and drops blanks; the sets are
        // filled with the other rule's entries, not shared with it.
        replace(this.includeItems, other.includeItems);
        replace(this.excludeItems, other.excludeItems);
        replace(this.includeTags, other.includeTags);
        replace(this.excludeTags, other.excludeTags);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEntries(
            Collection<String> includeItems,
            Collection<String> excludeItems,
            Collection<String> includeTags,
            Collection<String> excludeTags
    ) {
        replace(this.includeItems, includeItems);
        replace(this.excludeItems, excludeItems);
        replace(this.includeTags, includeTags);
        replace(this.excludeTags, excludeTags);
    }

    /**
     * Live set, not a copy: entries added here skip the trimming done by replace.
     */
    public Set<String> includeItems() {
        return this.includeItems;
    }

    public Set<String> excludeItems() {
        return this.excludeItems;
    }

    public Set<String> includeTags() {
        return this.includeTags;
    }

    public Set<String> excludeTags() {
        return this.excludeTags;
    }

    public boolean matches(ItemStack stack) {
        // Order matters: a disabled rule or an empty stack never matches. Any exclude hit then
        // rejects the stack even if it is also included. With no include entries, everything else
        // matches. Example: no includes, exclude "#minecraft:logs" rejects an oak log but accepts
        // stone.
        if (!this.enabled || stack.isEmpty()) {
            return false;
        }

        if (matchesItem(stack, this.excludeItems) || matchesTag(stack, this.excludeTags)) {
            return false;
        }

        if (!hasIncludeRules()) {
            return true;
        }

        return matchesItem(stack, this.includeItems) || matchesTag(stack, this.includeTags);
    }

    public List<String> invalidIncludeItems() {
        return invalidItemEntries(this.includeItems);
    }

    public List<String> invalidExcludeItems() {
        return invalidItemEntries(this.excludeItems);
    }

    public List<String> invalidIncludeTags() {
        return invalidTagEntries(this.includeTags);
    }

    public List<String> invalidExcludeTags() {
        return invalidTagEntries(this.excludeTags);
    }

    private static void readStringSet(ValueInput input, String key, Set<String> target) {
        target.clear();
        // Stored values are kept untrimmed, unlike setEntries; only blank strings are skipped.
        for (String value : input.listOrEmpty(key, Codec.STRING)) {
            if (!value.isBlank()) {
                target.add(value);
            }
        }
    }

    private static void writeStringSet(ValueOutput output, String key, Collection<String> values) {
        ValueOutput.TypedOutputList<String> list = output.list(key, Codec.STRING);
        for (String value : values) {
            if (value.isBlank()) {
                continue;
            }
            list.add(value);
        }

        // An empty list is removed so the key is absent, which load reads back as an empty set.
        if (list.isEmpty()) {
            output.discard(key);
        }
    }

    private static void replace(Set<String> target, Collection<String> values) {
        target.clear();
        for (String value : values) {
            // Null becomes an empty string, so null and blank entries are both dropped.
            String normalized = normalizeStoredRule(value);
            if (!normalized.isBlank()) {
                target.add(normalized);
            }
        }
    }

    private boolean hasIncludeRules() {
        return !this.includeItems.isEmpty() || !this.includeTags.isEmpty();
    }

    private static boolean matchesItem(ItemStack stack, Set<String> itemIds) {
        if (itemIds.isEmpty()) {
            return false;
        }

        // Compared against the registry key string such as "minecraft:stone". normalizeId lets an
        // entry written as "stone" match, because Identifier.tryParse fills in the minecraft
        // namespace.
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        for (String itemId : itemIds) {
            if (id.equals(normalizeId(itemId))) {
                return true;
            }
        }

        return false;
    }

    private static boolean matchesTag(ItemStack stack, Set<String> tagIds) {
        for (String tagId : tagIds) {
            // The leading "#" is optional. Entries that do not parse are skipped silently rather
            // than failing the match.
            Identifier location = Identifier.tryParse(stripTagPrefix(tagId));
            if (location != null && stack.is(TagKey.create(Registries.ITEM, location))) {
                return true;
            }
        }

        return false;
    }

    private static List<String> invalidItemEntries(Set<String> itemIds) {
        List<String> invalid = new ArrayList<>();
        for (String itemId : itemIds) {
            Identifier location = Identifier.tryParse(itemId);
            // An id counts as invalid when it does not parse or names no registered item. The
            // returned list cannot be modified.
            if (location == null || !BuiltInRegistries.ITEM.containsKey(location)) {
                invalid.add(itemId);
            }
        }

        return List.copyOf(invalid);
    }

    // A tag counts as invalid when it cannot be parsed or contains no items.
    private static List<String> invalidTagEntries(Set<String> tagIds) {
        List<String> invalid = new ArrayList<>();
        for (String tagId : tagIds) {
            Identifier location = Identifier.tryParse(stripTagPrefix(tagId));
            // The check uses the item tags currently loaded, so the same entry can be valid on one
            // load and invalid on another.
            if (location == null || !BuiltInRegistries.ITEM.getTagOrEmpty(TagKey.create(Registries.ITEM, location)).iterator().hasNext()) {
                invalid.add(tagId);
            }
        }

        return List.copyOf(invalid);
    }

    private static String normalizeId(String itemId) {
        Identifier location = Identifier.tryParse(itemId);
        // Unparseable ids are returned unchanged, so they can only equal a registry key if the
        // text already matches it exactly.
        return location == null ? itemId : location.toString();
    }

    private static String normalizeStoredRule(String rule) {
        return rule == null ? "" : rule.trim();
    }

    private static String stripTagPrefix(String tagId) {
        // Only one leading "#" is removed; "##a:b" keeps a "#" and then fails to parse.
        return tagId.startsWith("#") ? tagId.substring(1) : tagId;
    }

}
