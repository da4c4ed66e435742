/*
 * Runs a sorting chest with 36 input slots and 18 isolation slots that, on server ticks, sends one
 * item at a time from its input slots to destinations found by RouteFinder. serverTick checks the
 * schedule, the wait conditions and the jam state, then calls transferOneRoutedItem. That method
 * walks the input slots, gets route candidates from the single-entry cache in findRoutesFor, and
 * tries each candidate under an AtomicTransfer lock inside a root transaction, so the extraction
 * and the insertion commit together. Items with no matching route go to the isolation slots, and
 * once those are full the chest is marked jammed. Every outcome sets nextTransferTick through
 * nextDelay, and problems are reported through rate-limited debug logs, incident snapshot files
 * and chat alerts. Automation gets sided views: the bottom side can only extract from the
 * isolation slots, other sides can only insert into the input slots, and a null side sees the
 * whole inventory.
 */
package net.raldafen.sokosort.blockentity;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.RangedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import net.raldafen.sokosort.block.FilterBlock;
import net.raldafen.sokosort.block.PipeBlock;
import net.raldafen.sokosort.filter.FilterRule;
import net.raldafen.sokosort.menu.SortingChestMenu;
import net.raldafen.sokosort.registry.ModBlockEntities;
import net.raldafen.sokosort.registry.ModConfig;
import net.raldafen.sokosort.routing.RouteFinder;
import net.raldafen.sokosort.routing.RoutePlan;
import net.raldafen.sokosort.transfer.AtomicTransfer;
import net.raldafen.sokosort.util.DebugLog;
import net.raldafen.sokosort.util.SokoSortDiagnostics;
import net.raldafen.sokosort.util.SortingChestLogger;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Also drives the client-side lid animation from the opener count that block event id 1 carries to
 * clients.
 */
public class SortingChestBlockEntity extends BaseContainerBlockEntity implements LidBlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Slots 0-35 are input slots and slots 36-53 are isolation slots; the other methods split the
     * inventory on these two constants.
     */
    public static final int INPUT_SLOTS = 36;
    public static final int ISOLATE_SLOTS = 18;
    public static final int TOTAL_SLOTS = INPUT_SLOTS + ISOLATE_SLOTS;
    /**
     * Both retry delays are 40 game ticks, which is two seconds at the normal 20 ticks per second.
     */
    public static final int IDLE_RETRY_TICKS = 40;
    public static final int BLOCKED_RETRY_TICKS = 40;

    /**
     * A log entry with the same event, reason and item is suppressed if it comes within 200 ticks
     * of the last one.
     */
    private static final int REPEATED_NORMAL_LOG_TICKS = 200;
    /**
     * The same alert key is not sent to chat again within 200 ticks.
     */
    private static final int REPEATED_TRANSFER_ALERT_TICKS = 200;
    /**
     * Caps how many positions the breadth-first walk in appendNetworkSnapshot may record as
     * visited.
     */
    private static final int MAX_INCIDENT_NETWORK_NODES = 512;

    private NonNullList<ItemStack> items = NonNullList.withSize(TOTAL_SLOTS, ItemStack.EMPTY);
    /**
     * serverTick does nothing while the game time is below this value; writing 0 makes the next
     * server tick run a transfer pass.
     */
    private long nextTransferTick;
    /**
     * Holds the leftover of 20 divided by the configured rate between calls, so the average
     * transfer rate stays exact. It is not saved, so it starts at zero again after a load.
     */
    private int transferRateCarryTicks;
    private long lastTransferTick = -1L;
    /**
     * These last* fields describe only the most recent pass. They feed the getters, chat alerts,
     * log entries and snapshots, and they are not saved.
     */
    private TransferResult lastTransferResult = TransferResult.IDLE;
    private int lastRouteInputStacksChecked;
    private int lastRouteCandidateCount;
    private int lastRouteVisitedNodes;
    private boolean lastRouteSearchNodeLimitReached;
    private boolean lastRouteSearchDistanceLimitReached;
    private boolean lastRouteUnloadedChunkSeen;
    private int openers;
    private float lidAngle;
    private float prevLidAngle;
    /**
     * Set by moveOneToIsolation when no isolation slot can take an item; serverTick skips route
     * searching while this is set and there is still no isolation space.
     */
    private boolean jammed;
    /**
     * One cached plan, keyed by route revision and item registry id; a new request for a different
     * item replaces it.
     */
    private long cachedRouteRevision = -1L;
    private String cachedRouteItemId = "";
    private RoutePlan cachedRoutePlan = RoutePlan.EMPTY;
    /**
     * Only the single most recent log key is kept, so alternating events such as A, B, A within
     * 200 ticks are all logged.
     */
    private String lastNormalLogKey = "";
    private long lastNormalLogTick = Long.MIN_VALUE;
    /**
     * Maps each alert key to the tick it was last sent; broadcastTransferAlert removes expired
     * entries so the map stays small.
     */
    private final Map<String, Long> lastTransferAlertTicks = new HashMap<>();

    public SortingChestBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SORTING_CHEST.get(), pos, blockState);
    }

    @Override
    public int getContainerSize() {
        return TOTAL_SLOTS;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.sokosort.sorting_chest");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    /**
     * Rebuilds the list at full size before loading, so slots missing from the saved data come
     * back empty instead of keeping earlier contents.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.items = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, this.items, false);
    }

    /**
     * A non-empty stack placed in an input slot resets the schedule, so sorting starts on the next
     * tick instead of waiting out an idle or blocked delay.
     */
    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        if (slot < INPUT_SLOTS && !stack.isEmpty()) {
            this.nextTransferTick = 0L;
        }
    }

    /**
     * Reuses the cached plan only when the route revision and item id both match and the cached
     * search was complete. A search that hit a node or distance limit, or saw an unloaded chunk,
     * is run again on every call. The key is the item id alone, so stacks of one item with
     * different components share a plan. For example, input slots holding stone then dirt cause
     * two searches per pass, because the dirt lookup replaces the cached stone plan.
     */
    public RoutePlan findRoutesFor(ItemStack stack) {
        if (stack.isEmpty()) {
            return RoutePlan.EMPTY;
        }

        long revision = RouteFinder.revision();
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (this.cachedRouteRevision == revision && this.cachedRouteItemId.equals(itemId)
                && !this.cachedRoutePlan.searchLimitReached() && !this.cachedRoutePlan.unloadedChunkSeen()) {
            return this.cachedRoutePlan;
        }

        RoutePlan plan = RouteFinder.findRoutes(this, stack);
        this.cachedRouteRevision = revision;
        this.cachedRouteItemId = itemId;
        this.cachedRoutePlan = plan;
        return plan;
    }

    public long getNextTransferTick() {
        return this.nextTransferTick;
    }

    public long getLastTransferTick() {
        return this.lastTransferTick;
    }

    public String getLastTransferResultName() {
        return this.lastTransferResult.name();
    }

    /**
     * The code is the enum ordinal, so reordering the TransferResult constants changes the codes
     * this returns.
     */
    public int getLastTransferResultCode() {
        return this.lastTransferResult.ordinal();
    }

    public int getLastRouteInputStacksChecked() {
        return this.lastRouteInputStacksChecked;
    }

    public int getLastRouteCandidateCount() {
        return this.lastRouteCandidateCount;
    }

    public int getLastRouteVisitedNodes() {
        return this.lastRouteVisitedNodes;
    }

    /**
     * True if either the node limit or the distance limit was hit in the last pass.
     */
    public boolean wasLastRouteSearchLimited() {
        return this.lastRouteSearchNodeLimitReached || this.lastRouteSearchDistanceLimitReached;
    }

    public boolean wasLastRouteSearchNodeLimited() {
        return this.lastRouteSearchNodeLimitReached;
    }

    public boolean wasLastRouteSearchDistanceLimited() {
        return this.lastRouteSearchDistanceLimitReached;
    }

    public boolean wasLastRouteUnloadedChunkSeen() {
        return this.lastRouteUnloadedChunkSeen;
    }

    public long getCachedRouteRevision() {
        return this.cachedRouteRevision;
    }

    public String getCachedRouteItemId() {
        return this.cachedRouteItemId;
    }

    /**
     * The bottom side gets an extract-only view of slots 36-53 and any other side gets an
     * insert-only view of slots 0-35. A null side gets the unrestricted wrapper over all 54 slots.
     */
    public ResourceHandler<ItemResource> getHandler(@Nullable Direction side) {
        ResourceHandler<ItemResource> inventory = VanillaContainerWrapper.of(this);
        if (side == Direction.DOWN) {
            return new ExtractOnlyResourceHandler(RangedResourceHandler.of(inventory, INPUT_SLOTS, TOTAL_SLOTS));
        }
        if (side != null) {
            return new InsertOnlyResourceHandler(RangedResourceHandler.of(inventory, 0, INPUT_SLOTS));
        }
        return inventory;
    }

    /**
     * Only input slots accept items through this check. Isolation slots are filled by
     * moveOneToIsolation, which writes the item list directly.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot >= 0 && slot < INPUT_SLOTS;
    }

    /**
     * Counts viewers on the server only. The open sound plays for the first viewer, and block
     * event 1 sends the new count to clients through triggerEvent. The schedule reset makes the
     * chest_open wait reason get checked again on the next tick.
     */
    @Override
    public void startOpen(ContainerUser user) {
        if (this.remove || this.level == null || this.level.isClientSide()) {
            return;
        }

        this.openers++;
        if (this.openers == 1) {
            this.level.playSound(null, this.worldPosition, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.5F, this.level.getRandom().nextFloat() * 0.1F + 0.9F);
        }
        this.level.blockEvent(this.worldPosition, this.getBlockState().getBlock(), 1, this.openers);
        this.nextTransferTick = 0L;
    }

    /**
     * The count is clamped at zero so an unmatched stop cannot make it negative; the close sound
     * plays when the last viewer leaves.
     */
    @Override
    public void stopOpen(ContainerUser user) {
        if (this.remove || this.level == null || this.level.isClientSide()) {
            return;
        }

        this.openers = Math.max(0, this.openers - 1);
        if (this.openers == 0) {
            this.level.playSound(null, this.worldPosition, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.5F, this.level.getRandom().nextFloat() * 0.1F + 0.9F);
        }
        this.level.blockEvent(this.worldPosition, this.getBlockState().getBlock(), 1, this.openers);
        this.nextTransferTick = 0L;
    }

    /**
     * Resetting the schedule makes the redstone wait reason get checked again on the next tick
     * instead of after up to 40 ticks.
     */
    public void onRedstoneSignalChanged() {
        this.nextTransferTick = 0L;
    }

    /**
     * Event id 1 carries the server's opener count, which clientTick uses to drive the lid; other
     * ids go to the superclass.
     */
    @Override
    public boolean triggerEvent(int id, int data) {
        if (id == 1) {
            this.openers = data;
            return true;
        }
        return super.triggerEvent(id, data);
    }

    /**
     * The lid moves 0.1 per tick toward open while anyone is viewing, and toward closed otherwise,
     * so a full swing takes 10 ticks. The previous angle is kept for interpolation.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SortingChestBlockEntity sortingChest) {
        sortingChest.prevLidAngle = sortingChest.lidAngle;
        if (sortingChest.openers > 0) {
            sortingChest.lidAngle = Mth.clamp(sortingChest.lidAngle + 0.1F, 0.0F, 1.0F);
        } else {
            sortingChest.lidAngle = Mth.clamp(sortingChest.lidAngle - 0.1F, 0.0F, 1.0F);
        }
    }

    /**
     * Interpolates between the last two lid angles for smooth rendering; for example, prev 0.3,
     * current 0.4 and partialTick 0.5 give 0.35.
     */
    public float getOpenNess(float partialTick) {
        return Mth.lerp(partialTick, this.prevLidAngle, this.lidAngle);
    }

    /**
     * Checks run in order: schedule, wait reasons, jam, then one transfer attempt. Each path
     * records the tick and result and sets the next tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SortingChestBlockEntity sortingChest) {
        long gameTime = level.getGameTime();
        // A nextTransferTick of 0 is always at or below the game time, so a reset runs on the next
        // server tick.
        if (level.isClientSide() || gameTime < sortingChest.nextTransferTick) {
            return;
        }

        String waitReason = sortingChest.transferWaitReason(level, pos);
        if (waitReason != null) {
            sortingChest.lastTransferTick = gameTime;
            sortingChest.lastTransferResult = TransferResult.WAITING;
            sortingChest.nextTransferTick = gameTime + BLOCKED_RETRY_TICKS;
            sortingChest.logTransferSummary(DebugLog.Detail.NORMAL, "transfer.waiting", waitReason, -1, ItemStack.EMPTY, null);
            return;
        }

        // While jammed and every isolation slot is full, route searching is skipped entirely. Once
        // space appears, for example after a player empties a slot, the jam flag is cleared and
        // sorting resumes.
        if (sortingChest.jammed && !sortingChest.hasIsolationSpace()) {
            sortingChest.lastTransferTick = gameTime;
            sortingChest.lastTransferResult = TransferResult.JAMMED;
            sortingChest.nextTransferTick = gameTime + BLOCKED_RETRY_TICKS;
            if (ModConfig.isolationAlert()) {
                sortingChest.broadcastTransferAlert("isolation_full", -1, ItemStack.EMPTY, null);
            }
            sortingChest.logTransferWarning("transfer.jammed", "isolation_full", -1, ItemStack.EMPTY, null);
            return;
        }

        sortingChest.jammed = false;
        TransferResult result;
        // A failure anywhere in routing or insertion is kept inside this tick. It is logged,
        // alerted, counted as BLOCKED and retried after the blocked delay.
        try {
            result = sortingChest.transferOneRoutedItem();
        } catch (RuntimeException | LinkageError exception) {
            sortingChest.logTransferTickFailure(exception);
            result = TransferResult.BLOCKED;
        }
        sortingChest.lastTransferTick = gameTime;
        sortingChest.lastTransferResult = result;
        sortingChest.nextTransferTick = gameTime + sortingChest.nextDelay(result);
    }

    /**
     * Only MOVED and ISOLATED use the rate-based delay, so only successful moves advance the
     * remainder carry.
     */
    private int nextDelay(TransferResult result) {
        return switch (result) {
            case WAITING -> BLOCKED_RETRY_TICKS;
            case MOVED, ISOLATED -> nextActiveTransferDelayTicks();
            case IDLE -> IDLE_RETRY_TICKS;
            case BLOCKED, JAMMED -> BLOCKED_RETRY_TICKS;
        };
    }

    /**
     * Example at 3 items per second: 20/3 gives 6 with remainder 2. The carry goes 2, then 4
     * (minus 3, so 1), then 3 (minus 3, so 0), which gives delays of 6, 7 and 7, or 20 ticks for 3
     * items. Math.max keeps the delay at least one tick when the base delay is 0, which happens
     * for rates above 20.
     */
    private int nextActiveTransferDelayTicks() {
        int itemsPerSecond = Mth.clamp(ModConfig.transferItemsPerSecond(), ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND);
        int delay = 20 / itemsPerSecond;
        // Accumulate the remainder so the average rate matches itemsPerSecond over a second.
        this.transferRateCarryTicks += 20 % itemsPerSecond;
        if (this.transferRateCarryTicks >= itemsPerSecond) {
            this.transferRateCarryTicks -= itemsPerSecond;
            delay++;
        }
        return Math.max(1, delay);
    }

    /**
     * Describes the delay range for display. For example, 4 items per second gives "5", and 3
     * items per second gives "6-7" because the remainder carry alternates between the two values.
     */
    public static String activeTransferDelayDescription(int itemsPerSecond) {
        int clampedItemsPerSecond = Mth.clamp(itemsPerSecond, ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND);
        int baseDelay = Math.max(1, 20 / clampedItemsPerSecond);
        if (20 % clampedItemsPerSecond == 0) {
            return Integer.toString(baseDelay);
        }
        return baseDelay + "-" + (baseDelay + 1);
    }

    /**
     * The alert reason includes the exception's class name, so different exception types each
     * alert once per window.
     */
    private void logTransferTickFailure(Throwable throwable) {
        Level level = this.getLevel();
        if (level == null) {
            LOGGER.warn("[sokosort] transfer tick failed before level was available", throwable);
            return;
        }
        LOGGER.warn("[sokosort] transfer tick failed level={} pos={} tick={}", level.dimension(), formatPos(this.worldPosition), level.getGameTime(), throwable);
        this.broadcastTransferAlert("transfer_tick_failure_" + throwable.getClass().getSimpleName(), -1, ItemStack.EMPTY, null);
    }

    /**
     * The first matching condition wins, in this order: global wait mode, chest open while
     * sorting-while-open is disabled, then a redstone signal. Null means transfers may run.
     */
    private @Nullable String transferWaitReason(Level level, BlockPos pos) {
        if (ModConfig.waitMode()) {
            return "wait_mode";
        }
        if (!ModConfig.sortWhileOpen() && this.openers > 0) {
            return "chest_open";
        }
        if (level.hasNeighborSignal(pos)) {
            return "redstone_signal";
        }
        return null;
    }

    /**
     * Moves at most one item per call, scanning input slots in order. A stack whose plan has no
     * candidates ends the pass: an incomplete search returns BLOCKED without trying later slots,
     * and otherwise one item goes to isolation or the chest jams. When candidates exist but all
     * reject, the scan goes on to the next slot. Because of this, the end of the loop is reached
     * with input only when every stack had candidates, so IDLE means every input slot was empty.
     */
    private TransferResult transferOneRoutedItem() {
        boolean sawInput = false;
        boolean sawCandidate = false;
        int checkedInputStacks = 0;
        int candidateCount = 0;
        int visitedNodes = 0;
        boolean searchNodeLimitReached = false;
        boolean searchDistanceLimitReached = false;
        boolean unloadedChunkSeen = false;
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            ItemStack stack = this.items.get(slot);
            if (stack.isEmpty()) {
                continue;
            }
            sawInput = true;

            RoutePlan plan = this.findRoutesFor(stack);
            checkedInputStacks++;
            candidateCount += plan.candidates().size();
            visitedNodes += plan.visitedNodes();
            searchNodeLimitReached |= plan.searchNodeLimitReached();
            searchDistanceLimitReached |= plan.searchDistanceLimitReached();
            unloadedChunkSeen |= plan.unloadedChunkSeen();
            sawCandidate |= plan.hasCandidates();
            // Diagnostics are stored after each stack so that alerts raised for this slot report
            // the totals gathered so far.
            this.recordRouteDiagnostics(checkedInputStacks, candidateCount, visitedNodes, searchNodeLimitReached, searchDistanceLimitReached, unloadedChunkSeen);
            if (!plan.hasCandidates()) {
                // Missing candidates after an incomplete search may be a lookup problem rather
                // than a real mismatch, so the item stays in place instead of being isolated.
                if (plan.unloadedChunkSeen() || plan.searchNodeLimitReached() || plan.searchDistanceLimitReached()) {
                    this.broadcastTransferAlert("route_blocked_" + routeBlockReason(plan), slot, stack, null);
                    this.logTransferSummary(DebugLog.Detail.NORMAL, "route.blocked", routeBlockReason(plan), slot, stack, null);
                    return TransferResult.BLOCKED;
                }

                // The copy is taken first because moveOneToIsolation shrinks the source and may
                // replace the slot with EMPTY, which would leave nothing to log.
                ItemStack isolated = stack.copyWithCount(1);
                if (this.moveOneToIsolation(slot)) {
                    this.logTransferSummary(DebugLog.Detail.NORMAL, "transfer.isolated", "no_matching_filter", slot, isolated, null);
                    return TransferResult.ISOLATED;
                }
                if (ModConfig.isolationAlert()) {
                    this.broadcastTransferAlert("isolation_full", slot, isolated, null);
                }
                this.logTransferWarning("transfer.jammed", "isolation_full", slot, isolated, null);
                return TransferResult.JAMMED;
            }

            for (RoutePlan.RouteCandidate candidate : plan.candidates()) {
                if (this.tryMoveOneItem(slot, candidate)) {
                    this.recordRouteDiagnostics(checkedInputStacks, candidateCount, visitedNodes, searchNodeLimitReached, searchDistanceLimitReached, unloadedChunkSeen);
                    return TransferResult.MOVED;
                }
            }
        }
        this.recordRouteDiagnostics(checkedInputStacks, candidateCount, visitedNodes, searchNodeLimitReached, searchDistanceLimitReached, unloadedChunkSeen);
        // Every non-empty stack reaching this point had candidates that all refused the item.
        if (sawInput && sawCandidate) {
            this.broadcastTransferAlert("all_candidates_rejected", -1, ItemStack.EMPTY, null);
            this.logTransferSummary(DebugLog.Detail.NORMAL, "transfer.blocked", "all_candidates_rejected", -1, ItemStack.EMPTY, null);
        }
        return sawInput && sawCandidate ? TransferResult.BLOCKED : TransferResult.IDLE;
    }

    /**
     * Overwrites all six last* fields together, so the getters and reports always show figures
     * from the same point in one pass.
     */
    private void recordRouteDiagnostics(
        int checkedInputStacks,
        int candidateCount,
        int visitedNodes,
        boolean searchNodeLimitReached,
        boolean searchDistanceLimitReached,
        boolean unloadedChunkSeen
    ) {
        this.lastRouteInputStacksChecked = checkedInputStacks;
        this.lastRouteCandidateCount = candidateCount;
        this.lastRouteVisitedNodes = visitedNodes;
        this.lastRouteSearchNodeLimitReached = searchNodeLimitReached;
        this.lastRouteSearchDistanceLimitReached = searchDistanceLimitReached;
        this.lastRouteUnloadedChunkSeen = unloadedChunkSeen;
    }

    /**
     * Holds the AtomicTransfer lock for the source and destination, then extracts one matching
     * item and inserts it inside one root transaction. Any return before commit closes the
     * transaction uncommitted, which rolls back the extraction, so the item is not lost when the
     * destination refuses it. An exception from locking, the handlers or closing is logged,
     * alerted and dumped, and reported as false.
     */
    private boolean tryMoveOneItem(int sourceSlot, RoutePlan.RouteCandidate candidate) {
        Level level = this.getLevel();
        if (level == null) {
            return false;
        }

        ItemStack source = this.items.get(sourceSlot);
        if (source.isEmpty()) {
            return false;
        }

        ItemStack moving = source.copyWithCount(1);
        try (AutoCloseable ignored = AtomicTransfer.lock(level, this.worldPosition, candidate.destination())) {
            try (Transaction transaction = Transaction.openRoot()) {
                ResourceHandler<ItemResource> sourceHandler = VanillaContainerWrapper.of(this);
                int extracted = sourceHandler.extract(sourceSlot, ItemResource.of(moving), 1, transaction);
                // Fewer than one extracted means the slot no longer holds a matching item, so this
                // candidate is skipped.
                if (extracted != 1) {
                    return false;
                }

                if (!insertRoutedItem(level, candidate, moving, transaction)) {
                    this.broadcastTransferAlert("destination_rejected", sourceSlot, moving, candidate);
                    this.logTransferSummary(DebugLog.Detail.NORMAL, "transfer.rejected", "destination_rejected", sourceSlot, moving, candidate);
                    return false;
                }

                transaction.commit();
                return true;
            }
        } catch (Exception exception) {
            this.logTransferException(exception, sourceSlot, moving, candidate);
            this.broadcastTransferAlert("transfer_exception_" + exception.getClass().getSimpleName(), sourceSlot, moving, candidate);
            SortingChestLogger.dump(level);
            return false;
        }
    }

    /**
     * When more than one condition holds, the reported reason follows this priority: unloaded
     * chunk, then node limit, then distance limit.
     */
    private static String routeBlockReason(RoutePlan plan) {
        if (plan.unloadedChunkSeen()) {
            return "unloaded_chunk";
        }
        if (plan.searchNodeLimitReached()) {
            return "search_node_limit";
        }
        if (plan.searchDistanceLimitReached()) {
            return "search_distance_limit";
        }
        return "blocked";
    }

    /**
     * Runs only when DebugLog enables this detail level and shouldLogNormalEvent lets the key
     * through. Waiting events are logged but never write a snapshot; every other event written
     * here also produces an incident file.
     */
    private void logTransferSummary(
        DebugLog.Detail detail,
        String event,
        String reason,
        int sourceSlot,
        ItemStack stack,
        @Nullable RoutePlan.RouteCandidate candidate
    ) {
        Level level = this.getLevel();
        if (level == null || !DebugLog.isEnabled(detail) || !this.shouldLogNormalEvent(event, reason, stack)) {
            return;
        }

        SokoSortDiagnostics.debug(
            LOGGER,
            detail,
            event,
            SokoSortDiagnostics.level(level),
            SokoSortDiagnostics.tick(level),
            SokoSortDiagnostics.source(this.worldPosition),
            SokoSortDiagnostics.field("slot", sourceSlot >= 0 ? sourceSlot : null),
            SokoSortDiagnostics.item(stack),
            SokoSortDiagnostics.count(stack),
            candidate == null
                ? SokoSortDiagnostics.field("filter", null)
                : SokoSortDiagnostics.field("filter", SokoSortDiagnostics.formatPos(candidate.filterPos())),
            candidate == null
                ? SokoSortDiagnostics.field("destination", null)
                : SokoSortDiagnostics.field("destination", SokoSortDiagnostics.formatPos(candidate.destination())),
            candidate == null
                ? SokoSortDiagnostics.field("side", null)
                : SokoSortDiagnostics.field("side", candidate.insertionSide()),
            SokoSortDiagnostics.field("reason", reason),
            SokoSortDiagnostics.field("checkedInputs", this.lastRouteInputStacksChecked),
            SokoSortDiagnostics.field("candidates", this.lastRouteCandidateCount),
            SokoSortDiagnostics.field("visitedNodes", this.lastRouteVisitedNodes),
            SokoSortDiagnostics.field("nodeLimit", this.lastRouteSearchNodeLimitReached),
            SokoSortDiagnostics.field("distanceLimit", this.lastRouteSearchDistanceLimitReached),
            SokoSortDiagnostics.field("unloadedChunk", this.lastRouteUnloadedChunkSeen),
            SokoSortDiagnostics.routeRevision()
        );
        if (!"transfer.waiting".equals(event)) {
            this.writeIncidentSnapshot(event, reason, sourceSlot, stack, candidate);
        }
    }

    /**
     * Unlike the summary, this does not depend on the debug level; only the repeat check can
     * suppress it. Each warning that gets through writes an incident snapshot.
     */
    private void logTransferWarning(
        String event,
        String reason,
        int sourceSlot,
        ItemStack stack,
        @Nullable RoutePlan.RouteCandidate candidate
    ) {
        Level level = this.getLevel();
        if (level == null || !this.shouldLogNormalEvent(event, reason, stack)) {
            return;
        }

        SokoSortDiagnostics.warn(
            LOGGER,
            event,
            SokoSortDiagnostics.level(level),
            SokoSortDiagnostics.tick(level),
            SokoSortDiagnostics.source(this.worldPosition),
            SokoSortDiagnostics.field("slot", sourceSlot >= 0 ? sourceSlot : null),
            SokoSortDiagnostics.item(stack),
            SokoSortDiagnostics.count(stack),
            candidate == null
                ? SokoSortDiagnostics.field("filter", null)
                : SokoSortDiagnostics.field("filter", SokoSortDiagnostics.formatPos(candidate.filterPos())),
            candidate == null
                ? SokoSortDiagnostics.field("destination", null)
                : SokoSortDiagnostics.field("destination", SokoSortDiagnostics.formatPos(candidate.destination())),
            candidate == null
                ? SokoSortDiagnostics.field("side", null)
                : SokoSortDiagnostics.field("side", candidate.insertionSide()),
            SokoSortDiagnostics.field("reason", reason),
            SokoSortDiagnostics.routeRevision()
        );
        this.writeIncidentSnapshot(event, reason, sourceSlot, stack, candidate);
    }

    /**
     * Has no repeat suppression, and it reads the candidate without a null check, so callers must
     * pass a real candidate.
     */
    private void logTransferException(Exception exception, int sourceSlot, ItemStack stack, RoutePlan.RouteCandidate candidate) {
        Level level = this.getLevel();
        if (level == null) {
            LOGGER.warn("Soko Sort transfer failed before level was available", exception);
            return;
        }

        SokoSortDiagnostics.warn(
            LOGGER,
            "transfer.exception",
            exception,
            SokoSortDiagnostics.level(level),
            SokoSortDiagnostics.tick(level),
            SokoSortDiagnostics.source(this.worldPosition),
            SokoSortDiagnostics.field("slot", sourceSlot),
            SokoSortDiagnostics.item(stack),
            SokoSortDiagnostics.count(stack),
            SokoSortDiagnostics.field("filter", SokoSortDiagnostics.formatPos(candidate.filterPos())),
            SokoSortDiagnostics.field("destination", SokoSortDiagnostics.formatPos(candidate.destination())),
            SokoSortDiagnostics.field("side", candidate.insertionSide()),
            SokoSortDiagnostics.field("reason", "transfer_exception"),
            SokoSortDiagnostics.routeRevision()
        );
        this.writeIncidentSnapshot("transfer.exception", "transfer_exception", sourceSlot, stack, candidate);
    }

    /**
     * Suppresses a repeat of the last event|reason|item key within 200 ticks and records the key
     * and tick when it allows one. For example, the same key at ticks 100 and 250 gives true, then
     * false.
     */
    private boolean shouldLogNormalEvent(String event, String reason, ItemStack stack) {
        Level level = this.getLevel();
        if (level == null) {
            return false;
        }

        // Empty stacks use the id "empty" so events without an item still get a stable key.
        String itemId = stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        String key = event + "|" + reason + "|" + itemId;
        long gameTime = level.getGameTime();
        if (key.equals(this.lastNormalLogKey) && gameTime - this.lastNormalLogTick < REPEATED_NORMAL_LOG_TICKS) {
            return false;
        }

        this.lastNormalLogKey = key;
        this.lastNormalLogTick = gameTime;
        return true;
    }

    /**
     * Builds a plain-text report covering the event, the candidate if any, the transfer state,
     * both slot groups, the nearby filters and recent diagnostic events. The file name joins the
     * event and the chest position. writeSnapshot may return null, in which case nothing is logged
     * here.
     */
    private void writeIncidentSnapshot(
        String event,
        String reason,
        int sourceSlot,
        ItemStack stack,
        @Nullable RoutePlan.RouteCandidate candidate
    ) {
        Level level = this.getLevel();
        if (level == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Soko Sort incident snapshot").append(System.lineSeparator());
        builder.append("event=").append(event).append(System.lineSeparator());
        builder.append("reason=").append(reason).append(System.lineSeparator());
        builder.append("level=").append(level.dimension()).append(System.lineSeparator());
        builder.append("tick=").append(level.getGameTime()).append(System.lineSeparator());
        builder.append("source=").append(formatPos(this.worldPosition)).append(System.lineSeparator());
        builder.append("slot=").append(sourceSlot).append(System.lineSeparator());
        builder.append("item=").append(formatItem(stack)).append(System.lineSeparator());
        builder.append("routeRevision=").append(RouteFinder.revision()).append(System.lineSeparator());
        if (candidate != null) {
            builder.append("candidate.filter=").append(formatPos(candidate.filterPos())).append(System.lineSeparator());
            builder.append("candidate.destination=").append(formatPos(candidate.destination())).append(System.lineSeparator());
            builder.append("candidate.side=").append(candidate.insertionSide()).append(System.lineSeparator());
            builder.append("candidate.priority=").append(candidate.priority()).append(System.lineSeparator());
            builder.append("candidate.distance=").append(candidate.distance()).append(System.lineSeparator());
        }
        this.appendTransferStateSnapshot(builder);
        this.appendInventorySnapshot(builder);
        appendNetworkSnapshot(builder, level);
        appendRecentEvents(builder);

        Path file = SokoSortDiagnostics.writeSnapshot("incident_" + event + "_" + formatPos(this.worldPosition), builder.toString());
        if (file != null) {
            LOGGER.info("[sokosort] incident snapshot written: {}", file);
        }
    }

    private void appendTransferStateSnapshot(StringBuilder builder) {
        builder.append(System.lineSeparator()).append("Transfer state:").append(System.lineSeparator());
        builder.append("lastTransferTick=").append(this.lastTransferTick).append(System.lineSeparator());
        builder.append("nextTransferTick=").append(this.nextTransferTick).append(System.lineSeparator());
        builder.append("lastTransferResult=").append(this.lastTransferResult).append(System.lineSeparator());
        builder.append("sortWhileOpen=").append(ModConfig.sortWhileOpen()).append(System.lineSeparator());
        builder.append("lastRouteInputStacksChecked=").append(this.lastRouteInputStacksChecked).append(System.lineSeparator());
        builder.append("lastRouteCandidateCount=").append(this.lastRouteCandidateCount).append(System.lineSeparator());
        builder.append("lastRouteVisitedNodes=").append(this.lastRouteVisitedNodes).append(System.lineSeparator());
        builder.append("lastRouteSearchNodeLimitReached=").append(this.lastRouteSearchNodeLimitReached).append(System.lineSeparator());
        builder.append("lastRouteSearchDistanceLimitReached=").append(this.lastRouteSearchDistanceLimitReached).append(System.lineSeparator());
        builder.append("lastRouteUnloadedChunkSeen=").append(this.lastRouteUnloadedChunkSeen).append(System.lineSeparator());
        builder.append("cachedRouteRevision=").append(this.cachedRouteRevision).append(System.lineSeparator());
        builder.append("cachedRouteItemId=").append(this.cachedRouteItemId).append(System.lineSeparator());
    }

    private void appendInventorySnapshot(StringBuilder builder) {
        builder.append(System.lineSeparator()).append("Input slots:").append(System.lineSeparator());
        this.appendSlots(builder, 0, INPUT_SLOTS);
        builder.append(System.lineSeparator()).append("Isolation slots:").append(System.lineSeparator());
        this.appendSlots(builder, INPUT_SLOTS, TOTAL_SLOTS);
    }

    /**
     * Lists only the non-empty slots in the range (end exclusive) and writes "(empty)" when there
     * are none.
     */
    private void appendSlots(StringBuilder builder, int start, int end) {
        boolean found = false;
        for (int slot = start; slot < end; slot++) {
            ItemStack slotStack = this.items.get(slot);
            if (slotStack.isEmpty()) {
                continue;
            }
            found = true;
            builder.append("slot=").append(slot).append(" item=").append(formatItem(slotStack)).append(System.lineSeparator());
        }
        if (!found) {
            builder.append("(empty)").append(System.lineSeparator());
        }
    }

    /**
     * Walks breadth-first from the chest through adjacent PipeBlock blocks and lists each
     * FilterBlock that has a FilterBlockEntity. Non-pipe neighbours and positions in unloaded
     * chunks are marked visited but never expanded, and unloaded ones are never read, so the visit
     * count includes positions that were only looked at. The size check runs once per dequeued
     * node, so a last expansion can push the count a few past 512, which is what the limit flag
     * reports.
     */
    private void appendNetworkSnapshot(StringBuilder builder, Level level) {
        builder.append(System.lineSeparator()).append("Connected filters:").append(System.lineSeparator());
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(this.worldPosition);
        visited.add(this.worldPosition);

        int filters = 0;
        while (!queue.isEmpty() && visited.size() <= MAX_INCIDENT_NETWORK_NODES) {
            BlockPos current = queue.remove();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (!visited.add(next) || !level.hasChunkAt(next)) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                // A FilterBlock is only listed if it is also a PipeBlock, because this check runs
                // first.
                if (!(state.getBlock() instanceof PipeBlock)) {
                    continue;
                }
                if (state.getBlock() instanceof FilterBlock && level.getBlockEntity(next) instanceof FilterBlockEntity filter) {
                    appendFilterSnapshot(builder, level, next, state, filter);
                    filters++;
                }
                queue.add(next);
            }
        }

        if (filters == 0) {
            builder.append("(none)").append(System.lineSeparator());
        }
        builder.append("networkVisitedNodes=").append(visited.size()).append(System.lineSeparator());
        builder.append("networkVisitLimitReached=").append(visited.size() > MAX_INCIDENT_NETWORK_NODES).append(System.lineSeparator());
    }

    /**
     * The destination is the block directly in front of the filter's FACING side; its state is
     * read only when that chunk is loaded.
     */
    private static void appendFilterSnapshot(StringBuilder builder, Level level, BlockPos pos, BlockState state, FilterBlockEntity filter) {
        Direction facing = state.getValue(FilterBlock.FACING);
        BlockPos destination = pos.relative(facing);
        FilterRule rule = filter.getRule();
        builder.append("filter=").append(formatPos(pos))
            .append(" facing=").append(facing)
            .append(" destination=").append(formatPos(destination))
            .append(" destinationLoaded=").append(level.hasChunkAt(destination))
            .append(" destinationState=").append(level.hasChunkAt(destination) ? level.getBlockState(destination) : "(unloaded)")
            .append(" enabled=").append(rule.isEnabled())
            .append(" priority=").append(rule.getPriority())
            .append(" includeItems=").append(rule.includeItems())
            .append(" excludeItems=").append(rule.excludeItems())
            .append(" includeTags=").append(rule.includeTags())
            .append(" excludeTags=").append(rule.excludeTags())
            .append(" invalidIncludeItems=").append(rule.invalidIncludeItems())
            .append(" invalidExcludeItems=").append(rule.invalidExcludeItems())
            .append(" invalidIncludeTags=").append(rule.invalidIncludeTags())
            .append(" invalidExcludeTags=").append(rule.invalidExcludeTags())
            .append(System.lineSeparator());
    }

    private static void appendRecentEvents(StringBuilder builder) {
        builder.append(System.lineSeparator()).append("Recent events:").append(System.lineSeparator());
        // Appends up to 50 lines from the diagnostics recent-event log.
        for (String eventLine : SokoSortDiagnostics.readRecentEvents(50)) {
            builder.append(eventLine).append(System.lineSeparator());
        }
    }

    /**
     * Joins the registry id and the count with "x", for example minecraft:stone with 12 items
     * gives "minecraft:stonex12".
     */
    private static String formatItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + "x" + stack.getCount();
    }

    /**
     * The key covers reason, slot, item, filter, destination and side, so each distinct failure
     * alerts at most once per 200 ticks. After a send, entries 200 or more ticks old are pruned.
     * The message goes to every online player on the server, and nothing is sent on the client or
     * without a server.
     */
    private void broadcastTransferAlert(
        String reason,
        int sourceSlot,
        ItemStack stack,
        @Nullable RoutePlan.RouteCandidate candidate
    ) {
        Level level = this.getLevel();
        if (level == null || level.isClientSide() || level.getServer() == null) {
            return;
        }

        String itemId = stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        String filter = candidate == null ? "none" : formatPos(candidate.filterPos());
        String destination = candidate == null ? "none" : formatPos(candidate.destination());
        String side = candidate == null ? "none" : String.valueOf(candidate.insertionSide());
        String key = reason + "|" + sourceSlot + "|" + itemId + "|" + filter + "|" + destination + "|" + side;
        long gameTime = level.getGameTime();
        Long lastAlertTick = this.lastTransferAlertTicks.get(key);
        if (lastAlertTick != null && gameTime - lastAlertTick < REPEATED_TRANSFER_ALERT_TICKS) {
            return;
        }
        this.lastTransferAlertTicks.put(key, gameTime);
        this.lastTransferAlertTicks.entrySet().removeIf(entry -> gameTime - entry.getValue() >= REPEATED_TRANSFER_ALERT_TICKS);

        StringBuilder message = new StringBuilder("[SokoSort] Transfer error")
            .append(" reason=").append(reason)
            .append(" source=").append(formatPos(this.worldPosition))
            .append(" slot=").append(sourceSlot >= 0 ? sourceSlot : "unknown")
            .append(" item=").append(itemId)
            .append(" filter=").append(filter)
            .append(" destination=").append(destination)
            .append(" side=").append(side)
            .append(" checkedInputs=").append(this.lastRouteInputStacksChecked)
            .append(" candidates=").append(this.lastRouteCandidateCount)
            .append(" visitedNodes=").append(this.lastRouteVisitedNodes)
            .append(" nodeLimit=").append(this.lastRouteSearchNodeLimitReached)
            .append(" distanceLimit=").append(this.lastRouteSearchDistanceLimitReached)
            .append(" unloadedChunk=").append(this.lastRouteUnloadedChunkSeen);
        Component component = Component.literal(message.toString());
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            player.sendSystemMessage(component);
        }
    }

    /**
     * Formats as "x,y,z", for example "10,64,-3".
     */
    private static String formatPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    /**
     * Refuses the insert outright if the destination chunk is not loaded, so routing never reads
     * or loads an unloaded block. It prefers the item capability and falls back to wrapping a
     * plain Container block entity. Success requires exactly one item accepted, all within the
     * caller's transaction.
     */
    private static boolean insertRoutedItem(Level level, RoutePlan.RouteCandidate candidate, ItemStack stack, TransactionContext transaction) {
        if (!level.hasChunkAt(candidate.destination())) {
            return false;
        }

        ResourceHandler<ItemResource> handler = getItemHandler(level, candidate.destination(), candidate.insertionSide());
        if (handler != null) {
            int inserted = handler.insert(ItemResource.of(stack), 1, transaction);
            return inserted == 1;
        }

        if (level.getBlockEntity(candidate.destination()) instanceof Container target) {
            int inserted = VanillaContainerWrapper.of(target).insert(ItemResource.of(stack), 1, transaction);
            return inserted == 1;
        }

        return false;
    }

    /**
     * Asks for the capability on the candidate's insertion side first, then without a side, so
     * blocks that expose only an unsided handler still accept items.
     */
    private static @Nullable ResourceHandler<ItemResource> getItemHandler(Level level, BlockPos destination, Direction insertionSide) {
        ResourceHandler<ItemResource> sidedHandler = level.getCapability(Capabilities.Item.BLOCK, destination, insertionSide);
        if (sidedHandler != null) {
            return sidedHandler;
        }
        return level.getCapability(Capabilities.Item.BLOCK, destination, null);
    }

    /**
     * First fit over slots 36-53 in order: the first empty slot, or the first stack of the same
     * item and components with room, takes one item. An earlier empty slot wins over a later
     * partial match, so cobblestone goes into an empty slot 36 even if slot 37 holds 10
     * cobblestone. When no slot fits, this sets the jam flag.
     */
    private boolean moveOneToIsolation(int sourceSlot) {
        ItemStack source = this.items.get(sourceSlot);
        if (source.isEmpty()) {
            return false;
        }

        for (int slot = INPUT_SLOTS; slot < TOTAL_SLOTS; slot++) {
            ItemStack existing = this.items.get(slot);
            ItemStack moving = source.copyWithCount(1);
            if (existing.isEmpty()) {
                this.items.set(slot, moving);
                source.shrink(1);
                if (source.isEmpty()) {
                    this.items.set(sourceSlot, ItemStack.EMPTY);
                }
                this.setChanged();
                return true;
            }
            if (ItemStack.isSameItemSameComponents(existing, moving) && existing.getCount() < this.getMaxStackSize(existing)) {
                existing.grow(1);
                source.shrink(1);
                if (source.isEmpty()) {
                    this.items.set(sourceSlot, ItemStack.EMPTY);
                }
                this.setChanged();
                return true;
            }
        }

        this.jammed = true;
        return false;
    }

    /**
     * Counts any empty or non-full isolation slot regardless of item, so this can report space
     * that the next unroutable item cannot use. In that case the following pass jams again.
     */
    private boolean hasIsolationSpace() {
        for (int slot = INPUT_SLOTS; slot < TOTAL_SLOTS; slot++) {
            ItemStack stack = this.items.get(slot);
            if (stack.isEmpty() || stack.getCount() < this.getMaxStackSize(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new SortingChestMenu(containerId, inventory, this);
    }

    /**
     * Forwards every read and insert to the wrapped handler but refuses all extraction, so pipes
     * or hoppers on the non-bottom sides can only feed items in.
     */
    private static class InsertOnlyResourceHandler implements ResourceHandler<ItemResource> {
        protected final ResourceHandler<ItemResource> delegate;

        InsertOnlyResourceHandler(ResourceHandler<ItemResource> delegate) {
            this.delegate = delegate;
        }

        @Override
        public int size() {
            return this.delegate.size();
        }

        @Override
        public ItemResource getResource(int slot) {
            return this.delegate.getResource(slot);
        }

        @Override
        public long getAmountAsLong(int slot) {
            return this.delegate.getAmountAsLong(slot);
        }

        @Override
        public long getCapacityAsLong(int slot, ItemResource resource) {
            return this.delegate.getCapacityAsLong(slot, resource);
        }

        @Override
        public boolean isValid(int slot, ItemResource resource) {
            return this.delegate.isValid(slot, resource);
        }

        @Override
        public int insert(int slot, ItemResource resource, int amount, TransactionContext transaction) {
            return this.delegate.insert(slot, resource, amount, transaction);
        }

        @Override
        public int extract(int slot, ItemResource resource, int amount, TransactionContext transaction) {
            return 0;
        }
    }

    /**
     * Reuses the forwarding reads of the parent, but refuses insertion and forwards extraction,
     * which lets the bottom side only drain isolated items.
     */
    private static final class ExtractOnlyResourceHandler extends InsertOnlyResourceHandler {
        ExtractOnlyResourceHandler(ResourceHandler<ItemResource> delegate) {
            super(delegate);
        }

        @Override
        public int insert(int slot, ItemResource resource, int amount, TransactionContext transaction) {
            return 0;
        }

        @Override
        public int extract(int slot, ItemResource resource, int amount, TransactionContext transaction) {
            return this.delegate.extract(slot, resource, amount, transaction);
        }
    }

    /**
     * The declaration order fixes the numbers returned by getLastTransferResultCode.
     */
    private enum TransferResult {
        MOVED,
        ISOLATED,
        IDLE,
        BLOCKED,
        JAMMED,
        WAITING
    }
}
