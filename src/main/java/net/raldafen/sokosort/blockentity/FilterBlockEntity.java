/*
 * A pipe block entity that owns a single FilterRule, uses it to decide which stacks pass, and
 * opens a FilterMenu to edit it. Every setter changes the rule in place and then calls
 * markRuleChanged, which marks the entity dirty, invalidates the RouteFinder graph at this
 * position, sends a block update to clients and pushes a FilterSyncS2C packet to players whose
 * open FilterMenu belongs to this position. The rule is saved under "Rule", and loading falls back
 * to the lowercase legacy key. Clients that apply an update tag or data packet also invalidate the
 * route graph, because routing depends on the rule.
 */
package net.raldafen.sokosort.blockentity;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.network.PacketDistributor;
import net.raldafen.sokosort.filter.FilterRule;
import net.raldafen.sokosort.menu.FilterMenu;
import net.raldafen.sokosort.network.packet.FilterSyncS2C;
import net.raldafen.sokosort.registry.ModBlockEntities;
import net.raldafen.sokosort.routing.RouteFinder;

public class FilterBlockEntity extends PipeBlockEntity implements MenuProvider {
    private static final String RULE_KEY = "Rule";

    /**
     * This instance is never replaced, and getRule hands out the live object instead of a copy.
     */
    private final FilterRule rule = new FilterRule();

    public FilterBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.FILTER.get(), pos, blockState);
    }

    public FilterRule getRule() {
        return rule;
    }

    public void setRule(FilterRule rule) {
        // Copying into the existing instance keeps earlier references from getRule pointing at the
        // current rule.
        this.rule.copyFrom(rule);
        markRuleChanged();
    }

    public boolean isEnabled() {
        return rule.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        rule.setEnabled(enabled);
        markRuleChanged();
    }

    public int getPriority() {
        return rule.getPriority();
    }

    public void setPriority(int priority) {
        rule.setPriority(priority);
        markRuleChanged();
    }

    /**
     * Sets both values before a single markRuleChanged, so clients receive one sync instead of
     * two.
     */
    public void setRuleState(boolean enabled, int priority) {
        rule.setEnabled(enabled);
        rule.setPriority(priority);
        markRuleChanged();
    }

    public void setRuleState(
        boolean enabled,
        int priority,
        Collection<String> includeItems,
        Collection<String> excludeItems,
        Collection<String> includeTags,
        Collection<String> excludeTags
    ) {
        rule.setEnabled(enabled);
        rule.setPriority(priority);
        rule.setEntries(includeItems, excludeItems, includeTags, excludeTags);
        markRuleChanged();
    }

    public boolean accepts(ItemStack stack) {
        return rule.matches(stack);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Resetting first means a save with neither key present loads a default rule instead of
        // keeping the values from before.
        rule.reset();
        // Falls back to the lowercase key used by the legacy format
        input.child(RULE_KEY).ifPresentOrElse(
            rule::load,
            () -> input.child("rule").ifPresent(rule::loadLegacy)
        );
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        rule.save(output.child(RULE_KEY));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive the rule when the chunk is
        // sent.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ValueInput input) {
        // Drops any cached route graph on the client so it no longer uses the previous rule.
        loadWithComponents(input);
        invalidateRouteGraphIfPresent();
    }

    @Override
    public void handleUpdateTag(ValueInput input) {
        loadWithComponents(input);
        invalidateRouteGraphIfPresent();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.sokosort.filter");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FilterMenu(containerId, inventory, this);
    }

    private void markRuleChanged() {
        // Marks the entity dirty even when there is no level yet; the graph, block update and menu
        // sync need a level.
        setChanged();

        Level level = getLevel();
        if (level == null) {
            return;
        }

        RouteFinder.invalidateGraph(level, worldPosition);

        BlockState state = getBlockState();
        // Sending with UPDATE_ALL makes the server send this entity's update packet, which reaches
        // clients through onDataPacket.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);

        syncOpenMenus();
    }

    public void syncOpenMenus() {
        // Only the server sends sync packets, so calls made on the client do nothing.
        if (!(getLevel() instanceof ServerLevel level)) {
            return;
        }

        FilterSyncS2C sync = FilterSyncS2C.from(worldPosition, rule);

        for (ServerPlayer player : level.players()) {
            // A player only gets the packet if their open filter menu is for this exact position
            // and still valid for them.
            if (player.containerMenu instanceof FilterMenu menu
                && menu.getBlockPos().equals(worldPosition)
                && menu.stillValid(player)) {
                PacketDistributor.sendToPlayer(player, sync);
            }
        }
    }

    private void invalidateRouteGraphIfPresent() {
        Level level = getLevel();
        if (level != null) {
            RouteFinder.invalidateGraph(level, worldPosition);
        }
    }
}
