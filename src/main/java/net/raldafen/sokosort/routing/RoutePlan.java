/*
 * Immutable result of a route search: the ranked candidates, plus a visited-node count and flags
 * describing how the search ended.
 */
package net.raldafen.sokosort.routing;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record RoutePlan(
        List<RouteCandidate> candidates,
        int visitedNodes,
        boolean searchNodeLimitReached,
        boolean searchDistanceLimitReached,
        boolean unloadedChunkSeen) {
    public static final RoutePlan EMPTY = new RoutePlan(List.of(), 0, false, false, false);

    public RoutePlan {
        // Copying keeps later changes to the caller's list out of the plan.
        candidates = List.copyOf(candidates);
    }

    /**
     * Reports the candidate count as visitedNodes and sets no limit or unloaded-chunk flags.
     */
    public RoutePlan(List<RouteCandidate> candidates) {
        this(candidates, candidates.size(), false, false, false);
    }

    public boolean hasCandidates() {
        return !candidates.isEmpty();
    }

    public boolean searchLimitReached() {
        return searchNodeLimitReached || searchDistanceLimitReached;
    }

    /**
     * Throws on an empty plan, so check hasCandidates first.
     */
    public RouteCandidate bestCandidate() {
        return candidates.getFirst();
    }

    /**
     * Orders by highest priority first, then shortest distance, then destination position. For
     * example, (priority 5, distance 4), (1, 1) and (5, 2) sort as (5, 2), (5, 4), (1, 1).
     */
    static Comparator<RouteCandidate> candidateOrder() {
        return Comparator.comparingInt(RouteCandidate::priority)
                .reversed()
                .thenComparingInt(RouteCandidate::distance)
                .thenComparing(RouteCandidate::destination);
    }

    public record RouteCandidate(
            BlockPos filterPos,
            BlockPos destination,
            Direction insertionSide,
            int priority,
            int distance) {
    }
}
