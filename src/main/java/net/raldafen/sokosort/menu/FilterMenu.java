/*
 * A container menu for editing a filter block's rule: it holds copies of the rule's four string
 * lists, its enabled flag and priority, plus the player's 36 inventory slots. One constructor
 * takes the block entity; the other rebuilds the same data from a buffer that writeInitialData
 * filled and readInitialData reads back in the same order. Enabled and priority travel through
 * data slots whose get reads the live block entity when one is present and whose set stores into
 * standalone slots read by isEnabled and getPriority. The string lists travel only in the opening
 * buffer and through applyRuleState. All list entries are trimmed, cut to
 * FilterRuleLimits.MAX_ENTRY_LENGTH, stripped of blanks and capped at MAX_SYNC_ENTRIES.
 */
package net.raldafen.sokosort.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.filter.FilterRule;
import net.raldafen.sokosort.filter.FilterRuleLimits;
import net.raldafen.sokosort.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

public class FilterMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;
    /**
     * Null when the menu was built from a buffer; the data slots then fall back to the standalone
     * values.
     */
    @Nullable
    private final FilterBlockEntity filter;
    private final List<String> includeItems;
    private final List<String> excludeItems;
    private final List<String> includeTags;
    private final List<String> excludeTags;
    /**
     * DataSlot carries an int, so the flag is held as 1 or 0.
     */
    private final DataSlot enabled = DataSlot.standalone();
    private final DataSlot priority = DataSlot.standalone();

    public FilterMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory, readInitialData(extraData), null);
    }

    public FilterMenu(int containerId, Inventory inventory, FilterBlockEntity filter) {
        this(containerId, inventory, InitialData.from(filter), filter);
    }

    private FilterMenu(int containerId, Inventory inventory, InitialData initialData, @Nullable FilterBlockEntity filter) {
        super(ModMenus.FILTER.get(), containerId);
        this.blockPos = initialData.blockPos();
        this.filter = filter;
        // Mutable copies let applyRuleState replace the contents, while the getters hand out
        // immutable snapshots.
        this.includeItems = new ArrayList<>(initialData.includeItems());
        this.excludeItems = new ArrayList<>(initialData.excludeItems());
        this.includeTags = new ArrayList<>(initialData.includeTags());
        this.excludeTags = new ArrayList<>(initialData.excludeTags());

        // Seeding the standalone slots means isEnabled and getPriority return the opening values
        // before the first data slot update arrives.
        this.enabled.set(initialData.enabled() ? 1 : 0);
        this.priority.set(initialData.priority());
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // Reading the block entity here means later changes to the filter reach the
                // tracking side, not just the values it had when the menu opened.
                return FilterMenu.this.filter != null ? FilterMenu.this.filter.isEnabled() ? 1 : 0 : FilterMenu.this.enabled.get();
            }

            @Override
            public void set(int value) {
                FilterMenu.this.enabled.set(value);
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return FilterMenu.this.filter != null ? FilterMenu.this.filter.getPriority() : FilterMenu.this.priority.get();
            }

            @Override
            public void set(int value) {
                FilterMenu.this.priority.set(value);
            }
        });

        // Inventory rows go in first, so menu slots 0 to 26 are the main inventory and 27 to 35
        // the hotbar; quickMoveStack relies on this order.
        this.addPlayerInventory(inventory);
        this.addPlayerHotbar(inventory);
    }

    public boolean isEnabled() {
        return this.enabled.get() != 0;
    }

    public int getPriority() {
        return this.priority.get();
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    public List<String> getIncludeItems() {
        return List.copyOf(this.includeItems);
    }

    public List<String> getExcludeItems() {
        return List.copyOf(this.excludeItems);
    }

    public List<String> getIncludeTags() {
        return List.copyOf(this.includeTags);
    }

    public List<String> getExcludeTags() {
        return List.copyOf(this.excludeTags);
    }

    /**
     * Changes only this menu's own copies, not the block entity; the lists pass through sanitize,
     * so they may come out shorter than given.
     */
    public void applyRuleState(
            boolean enabled,
            int priority,
            Collection<String> includeItems,
            Collection<String> excludeItems,
            Collection<String> includeTags,
            Collection<String> excludeTags
    ) {
        this.enabled.set(enabled ? 1 : 0);
        this.priority.set(priority);
        replace(this.includeItems, includeItems);
        replace(this.excludeItems, excludeItems);
        replace(this.includeTags, includeTags);
        replace(this.excludeTags, excludeTags);
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, so the player must stay within 8 blocks of the block's
        // centre.
        return player.level().getBlockEntity(this.blockPos) instanceof FilterBlockEntity
                && player.distanceToSqr(this.blockPos.getX() + 0.5, this.blockPos.getY() + 0.5, this.blockPos.getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Main inventory slots move to the hotbar range 27 to 35 and hotbar slots move to 0 to 26;
        // the end index is exclusive. Example: index 30, a hotbar slot, tries slots 0 to 26.
        if (index < 27) {
            // Returning EMPTY when nothing moved tells the caller to stop repeating the quick
            // move.
            if (!this.moveItemStackTo(stack, 27, 36, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, 27, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // The copy taken before the move is returned so the caller can compare it with what is
        // left in the slot.
        return original;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Inventory indexes start at 9 because 0 to 8 are the hotbar. Example: row 1,
                // column 2 is inventory index 20, drawn at x 84, y 192.
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 48 + column * 18, 174 + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory inventory) {
        for (int column = 0; column < 9; ++column) {
            this.addSlot(new Slot(inventory, column, 48 + column * 18, 232));
        }
    }

    /**
     * The write order here must match readInitialData field for field, or the buffer constructor
     * reads the wrong values.
     */
    public static void writeInitialData(RegistryFriendlyByteBuf buffer, BlockPos blockPos, FilterRule rule) {
        buffer.writeBlockPos(blockPos);
        buffer.writeBoolean(rule.isEnabled());
        buffer.writeVarInt(rule.getPriority());
        writeStringList(buffer, rule.includeItems());
        writeStringList(buffer, rule.excludeItems());
        writeStringList(buffer, rule.includeTags());
        writeStringList(buffer, rule.excludeTags());
    }

    private static InitialData readInitialData(RegistryFriendlyByteBuf extraData) {
        return new InitialData(
                extraData.readBlockPos(),
                extraData.readBoolean(),
                extraData.readVarInt(),
                readStringList(extraData),
                readStringList(extraData),
                readStringList(extraData),
                readStringList(extraData)
        );
    }

    private static void writeStringList(RegistryFriendlyByteBuf buffer, Collection<String> values) {
        List<String> sanitized = sanitize(values);
        // The count is written after sanitizing, so it matches the number of strings that follow.
        buffer.writeVarInt(sanitized.size());
        for (String value : sanitized) {
            buffer.writeUtf(value, FilterRuleLimits.MAX_ENTRY_LENGTH);
        }
    }

    private static List<String> readStringList(RegistryFriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        // A negative or oversized count is rejected before any list is allocated.
        if (size < 0 || size > FilterRuleLimits.MAX_SYNC_ENTRIES) {
            throw new IllegalArgumentException("Invalid filter rule entry count: " + size);
        }

        List<String> values = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            String value = buffer.readUtf(FilterRuleLimits.MAX_ENTRY_LENGTH).trim();
            // Blank entries are skipped after trimming, so the list can be shorter than the count
            // read.
            if (!value.isBlank()) {
                values.add(value);
            }
        }

        return List.copyOf(values);
    }

    /**
     * Blank entries do not count toward the cap; the loop stops once MAX_SYNC_ENTRIES entries are
     * kept, and later entries are dropped.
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
        return sanitized;
    }

    private static String trimToMaxLength(String value) {
        String trimmed = value.trim();
        // Trimming happens before the length check, so surrounding whitespace does not use up the
        // length limit.
        return trimmed.length() <= FilterRuleLimits.MAX_ENTRY_LENGTH ? trimmed : trimmed.substring(0, FilterRuleLimits.MAX_ENTRY_LENGTH);
    }

    private static void replace(List<String> target, Collection<String> values) {
        target.clear();
        target.addAll(sanitize(values));
    }

    /**
     * Carries the opening state from either constructor into the shared private constructor.
     */
    private record InitialData(
            BlockPos blockPos,
            boolean enabled,
            int priority,
            List<String> includeItems,
            List<String> excludeItems,
            List<String> includeTags,
            List<String> excludeTags
    ) {
        /**
         * The rule's lists pass through sanitize here too, so both constructors start from lists
         * under the same limits.
         */
        private static InitialData from(FilterBlockEntity filter) {
            FilterRule rule = filter.getRule();
            return new InitialData(
                    filter.getBlockPos(),
                    rule.isEnabled(),
                    rule.getPriority(),
                    sanitize(rule.includeItems()),
                    sanitize(rule.excludeItems()),
                    sanitize(rule.includeTags()),
                    sanitize(rule.excludeTags())
            );
        }
    }
}
