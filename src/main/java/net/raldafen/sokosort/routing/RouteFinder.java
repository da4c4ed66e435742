/*
 * Searches the pipe network outward from a sorting chest for filters that accept a given stack and
 * have an item inventory on their output face, and returns them ranked as a RoutePlan. The walk is
 * breadth-first through pipe and filter blocks and is bounded by ModConfig's depth and node
 * limits. It also records whether a limit cut it short or a connected chunk was unloaded. A shared
 * counter is raised on server-side graph invalidation, so a caller holding an older revision can
 * tell the network may have changed.
 */
package net.raldafen.sokosort.routing;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.raldafen.sokosort.block.FilterBlock;
import net.raldafen.sokosort.block.PipeBlock;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.registry.ModConfig;

public final class RouteFinder {
    public static final int MAX_SEARCH_NODES = 512;
    public static final int MAX_SEARCH_DISTANCE = 128;

    private static final AtomicLong REVISION = new AtomicLong();

    private RouteFinder() {
    }

    public static long revision() {
        return REVISION.get();
    }

    /**
     * Raises the single counter shared by all levels by one, but only on the server side;
     * client-side calls leave it unchanged.
     */
    public static void invalidateGraph(LevelAccessor level, BlockPos pos) {
        if (!level.isClientSide()) {
            REVISION.incrementAndGet();
        }
    }

    public static RoutePlan findRoutes(SortingChestBlockEntity source, ItemStack stack) {
        Level level = source.getLevel();
        if (level == null || stack.isEmpty()) {
            return RoutePlan.EMPTY;
        }
        List<RoutePlan.RouteCandidate> candidates = new ArrayList<>();
        Queue<SearchNode> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        BlockPos sourcePos = source.getBlockPos();
        // The source is visited at distance 0, so it is never re-queued even though
        // isTraversableNetworkNode treats it as passable.
        queue.add(new SearchNode(sourcePos, 0));
        visited.add(sourcePos);
        boolean searchNodeLimitReached = false;
        boolean searchDistanceLimitReached = false;
        boolean unloadedChunkSeen = false;

        while (!queue.isEmpty() && !searchNodeLimitReached) {
            SearchNode current = queue.remove();
            BlockState state = level.getBlockState(current.pos());

            // Each dequeued filter is tested before the depth check stops expansion. With maxDepth
            // 2, a filter two steps out is still tested and its destination gets distance 3, but
            // its neighbours are never queued.
            if (state.is(ModBlocks.FILTER.get())
                    && level.getBlockEntity(current.pos()) instanceof FilterBlockEntity filter) {
                unloadedChunkSeen |= addCandidate(level, current, filter, state, sourcePos, stack, candidates);
            }

            if (current.distance() >= ModConfig.maxDepth()) {
                searchDistanceLimitReached = true;
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = current.pos().relative(direction);
                // An unloaded neighbour is skipped, and it counts as an unloaded-chunk sighting
                // only when the current block has a true connection property toward it. A block
                // without such properties never sets the flag this way.
                if (!next.equals(sourcePos) && !level.hasChunkAt(next)) {
                    unloadedChunkSeen |= hasConnectionToward(state, direction);
                    continue;
                }
                if (visited.contains(next) || !isTraversableNetworkNode(level, next, sourcePos)) {
                    continue;
                }
                // Once visited reaches maxNodes, this node's remaining directions are dropped and
                // the while loop ends with nodes still queued.
                if (visited.size() >= ModConfig.maxNodes()) {
                    searchNodeLimitReached = true;
                    break;
                }
                visited.add(next);
                queue.add(new SearchNode(next, current.distance() + 1));
            }
        }

        searchNodeLimitReached |= !queue.isEmpty();

        candidates.sort(RoutePlan.candidateOrder());
        return new RoutePlan(
                candidates,
                visited.size(),
                searchNodeLimitReached,
                searchDistanceLimitReached,
                unloadedChunkSeen);
    }

    /**
     * Returns true only when the filter accepts the stack but its output block is in an unloaded
     * chunk. Every other path returns false, whether or not a candidate was added.
     */
    private static boolean addCandidate(
            Level level,
            SearchNode current,
            FilterBlockEntity filter,
            BlockState state,
            BlockPos sourcePos,
            ItemStack stack,
            List<RoutePlan.RouteCandidate> candidates) {
        if (!filter.accepts(stack)) {
            return false;
        }

        // The filter outputs toward FACING, and the destination is entered from the opposite side,
        // which is the face touching the filter. A filter pointing back into the source yields no
        // candidate, and the distance adds one step from filter to destination.
        Direction outputDirection = state.getValue(FilterBlock.FACING);
        BlockPos destination = current.pos().relative(outputDirection);
        Direction insertionSide = outputDirection.getOpposite();
        if (!destination.equals(sourcePos) && !level.hasChunkAt(destination)) {
            return true;
        }
        if (!destination.equals(sourcePos) && canInsertInto(level, destination, insertionSide)) {
            candidates.add(new RoutePlan.RouteCandidate(
                    current.pos(),
                    destination,
                    insertionSide,
                    filter.getPriority(),
                    current.distance() + 1));
        }
        return false;
    }

    /**
     * Checks only that an item inventory exists, not that the stack fits. It tries a Container
     * block entity first, then a capability on the given side, then an unsided capability query.
     */
    private static boolean canInsertInto(
            Level level,
            BlockPos destination,
            Direction insertionSide) {
        if (!level.hasChunkAt(destination)) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(destination);
        if (blockEntity instanceof Container) {
            return true;
        }

        ResourceHandler<ItemResource> sidedHandler = level.getCapability(
                Capabilities.Item.BLOCK,
                destination,
                insertionSide);
        if (sidedHandler != null) {
            return true;
        }

        return level.getCapability(Capabilities.Item.BLOCK, destination, null) != null;
    }

    /**
     * Pipes and filters carry the search and the source position also passes; any other block or
     * unloaded position ends that branch.
     */
    private static boolean isTraversableNetworkNode(Level level, BlockPos pos, BlockPos sourcePos) {
        if (pos.equals(sourcePos)) {
            return true;
        }
        if (!level.hasChunkAt(pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        return state.is(ModBlocks.PIPE.get()) || state.is(ModBlocks.FILTER.get());
    }

    private static boolean hasConnectionToward(BlockState state, Direction direction) {
        if (!state.hasProperty(PipeBlock.propertyFor(direction))) {
            return false;
        }
        return state.getValue(PipeBlock.propertyFor(direction));
    }

    private record SearchNode(BlockPos pos, int distance) {
    }
}
