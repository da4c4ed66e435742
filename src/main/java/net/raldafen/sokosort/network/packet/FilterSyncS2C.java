/*
 * Carries a filter's full rule state from server to client: its position, enabled flag, priority
 * and four string lists. The record is built either directly or through from, which copies the
 * lists out of a FilterRule. Either way the compact constructor cleans every list, and the stream
 * codec writes and reads the fields in one fixed order.
 */
package net.raldafen.sokosort.network.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.raldafen.sokosort.filter.FilterRule;
import net.raldafen.sokosort.filter.FilterRuleLimits;

public record FilterSyncS2C(BlockPos pos,
                            boolean enabled,
                            int priority,
                            List<String> includeItems,
                            List<String> excludeItems,
                            List<String> includeTags,
                            List<String> excludeTags) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FilterSyncS2C> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("sokosort", "filter_sync")
    );

    /**
     * ofMember pairs the instance write with the static read, so the two must keep the same field
     * order or every later field decodes from the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterSyncS2C> STREAM_CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer),
            FilterSyncS2C::read
    );

    /**
     * Cleans all four lists at construction, so lists decoded from the network and lists taken
     * from a rule end up under the same limits.
     */
    public FilterSyncS2C {
        includeItems = sanitize(includeItems);
        excludeItems = sanitize(excludeItems);
        includeTags = sanitize(includeTags);
        excludeTags = sanitize(excludeTags);
    }

    public static FilterSyncS2C from(BlockPos pos, FilterRule rule) {
        return new FilterSyncS2C(
                pos,
                rule.isEnabled(),
                rule.getPriority(),
                List.copyOf(rule.includeItems()),
                List.copyOf(rule.excludeItems()),
                List.copyOf(rule.includeTags()),
                List.copyOf(rule.excludeTags())
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static FilterSyncS2C read(RegistryFriendlyByteBuf buffer) {
        return new FilterSyncS2C(
                buffer.readBlockPos(),
                buffer.readBoolean(),
                buffer.readVarInt(),
                readStringList(buffer),
                readStringList(buffer),
                readStringList(buffer),
                readStringList(buffer)
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.pos);
        buffer.writeBoolean(this.enabled);
        buffer.writeVarInt(this.priority);
        writeStringList(buffer, this.includeItems);
        writeStringList(buffer, this.excludeItems);
        writeStringList(buffer, this.includeTags);
        writeStringList(buffer, this.excludeTags);
    }

    /**
     * Sanitizing again leaves an already clean list unchanged and keeps each entry within the
     * length passed to writeUtf.
     */
    private static void writeStringList(RegistryFriendlyByteBuf buffer, Collection<String> values) {
        List<String> sanitized = sanitize(values);
        buffer.writeVarInt(sanitized.size());
        for (String value : sanitized) {
            buffer.writeUtf(value, FilterRuleLimits.MAX_ENTRY_LENGTH);
        }
    }

    private static List<String> readStringList(RegistryFriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        // The count is checked before the ArrayList is sized, so a negative or oversized count
        // fails decoding instead of allocating.
        if (size < 0 || size > FilterRuleLimits.MAX_SYNC_ENTRIES) {
            throw new IllegalArgumentException("Invalid filter rule entry count: " + size);
        }

        List<String> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Blank entries are dropped after trimming, so the decoded list can be shorter than
            // the written count.
            String value = buffer.readUtf(FilterRuleLimits.MAX_ENTRY_LENGTH).trim();
            if (!value.isBlank()) {
                values.add(value);
            }
        }
        return List.copyOf(values);
    }

    /**
     * Trims and truncates each entry, skips blanks and stops once MAX_SYNC_ENTRIES entries are
     * kept; for example [" a ", "  ", "b"] becomes ["a", "b"]. The result is an unmodifiable copy.
     */
    private static List<String> sanitize(Collection<String> values) {
        List<String> sanitized = new ArrayList<>();
        for (String value : values) {
            String trimmed = trimToMaxLength(value);
            if (trimmed.isBlank()) {
                continue;
            }
            sanitized.add(trimmed);
            if (sanitized.size() >= FilterRuleLimits.MAX_SYNC_ENTRIES) {
                break;
            }
        }
        return List.copyOf(sanitized);
    }

    /**
     * Trims first and only then cuts to MAX_ENTRY_LENGTH characters, so surrounding whitespace
     * never counts against the limit.
     */
    private static String trimToMaxLength(String value) {
        String trimmed = value.trim();
        return trimmed.length() <= FilterRuleLimits.MAX_ENTRY_LENGTH ? trimmed : trimmed.substring(0, FilterRuleLimits.MAX_ENTRY_LENGTH);
    }
}
