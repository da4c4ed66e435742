/*
 * Carries a rule edit from a client's filter menu to the server and applies it there. It uses the
 * same wire layout and list cleaning as the sync payload: the constructor trims, truncates and
 * caps each list, and the codec writes the position, enabled flag, priority and four lists in a
 * fixed order. On the server, handle runs a chain of checks on the game thread and writes the rule
 * into the filter block entity only when every check passes, logging each rejection with its
 * reason. Priority is clamped to the range -999 to 999 just before it is stored.
 */
package net.raldafen.sokosort.network.packet;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.filter.FilterRuleLimits;
import net.raldafen.sokosort.menu.FilterMenu;
import net.raldafen.sokosort.util.DebugLog;
import net.raldafen.sokosort.util.SokoSortDiagnostics;

import org.slf4j.Logger;

public record FilterUpdateC2S(BlockPos pos,
                              boolean enabled,
                              int priority,
                              List<String> includeItems,
                              List<String> excludeItems,
                              List<String> includeTags,
                              List<String> excludeTags) implements CustomPacketPayload {
    /**
     * Bounds used by clampPriority. The decoded priority itself is not limited, so values outside
     * this range reach handle and are clamped only there.
     */
    private static final int MIN_PRIORITY = -999;
    private static final int MAX_PRIORITY = 999;
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final CustomPacketPayload.Type<FilterUpdateC2S> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("sokosort", "filter_update")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, FilterUpdateC2S> STREAM_CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer),
            FilterUpdateC2S::read
    );

    /**
     * Cleans the lists on every construction, including decoding, so handle only sees trimmed,
     * non-blank, capped entries.
     */
    public FilterUpdateC2S {
        includeItems = sanitize(includeItems);
        excludeItems = sanitize(excludeItems);
        includeTags = sanitize(includeTags);
        excludeTags = sanitize(excludeTags);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FilterUpdateC2S payload, IPayloadContext context) {
        // enqueueWork runs the body on the main game thread rather than the network thread, so the
        // menu, level and block entity are read there.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // The update is accepted only from a player whose open menu is a FilterMenu for the
            // same position as the payload, so a packet naming any other block is dropped.
            if (!(player.containerMenu instanceof FilterMenu menu) || !menu.getBlockPos().equals(payload.pos())) {
                SokoSortDiagnostics.debug(LOGGER, DebugLog.Detail.DETAIL, "network.filter_update_rejected",
                        SokoSortDiagnostics.level(player.level()),
                        SokoSortDiagnostics.tick(player.level()),
                        SokoSortDiagnostics.field("pos", SokoSortDiagnostics.formatPos(payload.pos())),
                        SokoSortDiagnostics.field("reason", "menu_mismatch"));
                return;
            }

            // stillValid is checked next, so a menu that is open but no longer usable by its own
            // rule cannot change the filter.
            if (!menu.stillValid(player)) {
                SokoSortDiagnostics.debug(LOGGER, DebugLog.Detail.DETAIL, "network.filter_update_rejected",
                        SokoSortDiagnostics.level(player.level()),
                        SokoSortDiagnostics.tick(player.level()),
                        SokoSortDiagnostics.field("pos", SokoSortDiagnostics.formatPos(payload.pos())),
                        SokoSortDiagnostics.field("reason", "menu_invalid"));
                return;
            }

            // The block at the position must still hold a FilterBlockEntity; otherwise the update
            // is dropped and logged at the NORMAL detail level.
            BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
            if (blockEntity instanceof FilterBlockEntity filter) {
                // One bad entry in any of the four lists rejects the whole update. Nothing is
                // applied, and the filter's syncOpenMenus is called before returning.
                if (hasInvalidEntries(payload)) {
                    SokoSortDiagnostics.warn(LOGGER, "network.filter_update_rejected",
                            SokoSortDiagnostics.level(player.level()),
                            SokoSortDiagnostics.tick(player.level()),
                            SokoSortDiagnostics.field("pos", SokoSortDiagnostics.formatPos(payload.pos())),
                            SokoSortDiagnostics.field("reason", "invalid_rule_entries"));
                    filter.syncOpenMenus();
                    return;
                }
                // Only this call changes the filter. The lists are already sanitized and the
                // priority is clamped, so for example 1500 is stored as 999.
                filter.setRuleState(
                        payload.enabled(),
                        clampPriority(payload.priority()),
                        payload.includeItems(),
                        payload.excludeItems(),
                        payload.includeTags(),
                        payload.excludeTags()
                );
            } else {
                SokoSortDiagnostics.debug(LOGGER, DebugLog.Detail.NORMAL, "network.filter_update_rejected",
                        SokoSortDiagnostics.level(player.level()),
                        SokoSortDiagnostics.tick(player.level()),
                        SokoSortDiagnostics.field("pos", SokoSortDiagnostics.formatPos(payload.pos())),
                        SokoSortDiagnostics.field("reason", "missing_filter_block_entity"));
            }
        });
    }

    private static FilterUpdateC2S read(RegistryFriendlyByteBuf buffer) {
        return new FilterUpdateC2S(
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

    private static void writeStringList(RegistryFriendlyByteBuf buffer, Collection<String> values) {
        List<String> sanitized = sanitize(values);
        buffer.writeVarInt(sanitized.size());
        for (String value : sanitized) {
            buffer.writeUtf(value, FilterRuleLimits.MAX_ENTRY_LENGTH);
        }
    }

    /**
     * Same checks as the sync payload: a count below zero or above MAX_SYNC_ENTRIES fails decoding
     * before any list is allocated, and readUtf is limited to MAX_ENTRY_LENGTH.
     */
    private static List<String> readStringList(RegistryFriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        if (size < 0 || size > FilterRuleLimits.MAX_SYNC_ENTRIES) {
            throw new IllegalArgumentException("Invalid filter rule entry count: " + size);
        }

        List<String> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String value = buffer.readUtf(FilterRuleLimits.MAX_ENTRY_LENGTH).trim();
            if (!value.isBlank()) {
                values.add(value);
            }
        }
        return List.copyOf(values);
    }

    /**
     * Keeps at most MAX_SYNC_ENTRIES trimmed, non-blank entries, each cut to MAX_ENTRY_LENGTH;
     * later entries are ignored without error.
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

    private static String trimToMaxLength(String value) {
        String trimmed = value.trim();
        return trimmed.length() <= FilterRuleLimits.MAX_ENTRY_LENGTH ? trimmed : trimmed.substring(0, FilterRuleLimits.MAX_ENTRY_LENGTH);
    }

    /**
     * Short-circuits on the first list with a bad entry. Item lists need a registered item, while
     * tag lists need only a parseable id.
     */
    private static boolean hasInvalidEntries(FilterUpdateC2S payload) {
        return hasInvalidItemEntries(payload.includeItems)
                || hasInvalidItemEntries(payload.excludeItems)
                || hasInvalidTagEntries(payload.includeTags)
                || hasInvalidTagEntries(payload.excludeTags);
    }

    private static boolean hasInvalidItemEntries(Collection<String> itemIds) {
        for (String itemId : itemIds) {
            // An entry fails if tryParse returns null for malformed text or if the parsed id is
            // not a key in the item registry; an empty list passes.
            Identifier location = Identifier.tryParse(itemId);
            if (location == null || !BuiltInRegistries.ITEM.containsKey(location)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasInvalidTagEntries(Collection<String> tagIds) {
        for (String tagId : tagIds) {
            // Tag entries may carry a leading '#'
            String idText = tagId.startsWith("#") ? tagId.substring(1) : tagId;
            // Tags are only checked for valid syntax, not for being present in any registry, so a
            // well-formed but unknown tag is accepted.
            if (Identifier.tryParse(idText) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps into [-999, 999]: 1500 becomes 999, -2000 becomes -999, and 42 stays 42.
     */
    private static int clampPriority(int priority) {
        return Math.max(MIN_PRIORITY, Math.min(MAX_PRIORITY, priority));
    }
}
