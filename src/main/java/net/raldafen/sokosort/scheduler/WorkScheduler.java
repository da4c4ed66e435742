/*
 * Throttles work per block, keyed by dimension and position. postDelayed stores a retry window and
 * shouldWorkThisTick consults it, allowing work on each due tick until the retries run out; after
 * that the block works every tick again.
 */
package net.raldafen.sokosort.scheduler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class WorkScheduler {
    private static final Map<Key, RetryEntry> QUEUE = new HashMap<>();

    private WorkScheduler() {
    }

    /**
     * Replaces any existing entry. With delay 20 and maxRetry 2 posted at game time 100, the block
     * skips ticks 100 to 119, works at 120 and 140, and then the entry is removed.
     */
    public static void postDelayed(Level level, BlockPos owner, int delayTicks, int maxRetry) {
        QUEUE.put(
                new Key(level.dimension(), owner.immutable()),
                new RetryEntry(delayTicks, maxRetry, level.getGameTime() + delayTicks));
    }

    public static boolean shouldWorkThisTick(Level level, BlockPos owner) {
        Key key = new Key(level.dimension(), owner.immutable());
        RetryEntry entry = QUEUE.get(key);
        if (entry == null) {
            return true;
        }

        long gameTime = level.getGameTime();
        if (gameTime < entry.nextTick) {
            return false;
        }

        // A maxRetry of zero or less still allows one run when the delay ends, then removes the
        // entry.
        if (--entry.remaining <= 0) {
            QUEUE.remove(key);
        } else {
            entry.nextTick = gameTime + entry.delayTicks;
        }
        return true;
    }

    public static void clearDimension(ResourceKey<Level> dimension) {
        QUEUE.keySet().removeIf(key -> key.dimension.equals(dimension));
    }

    private record Key(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private static final class RetryEntry {
        private final int delayTicks;
        private int remaining;
        private long nextTick;

        private RetryEntry(int delayTicks, int remaining, long nextTick) {
            this.delayTicks = delayTicks;
            this.remaining = remaining;
            this.nextTick = nextTick;
        }
    }
}
