/*
 * A process-wide set of block positions currently taking part in a transfer, keyed by dimension
 * and position. lock claims a source and a destination together or fails at once. The returned
 * AutoCloseable releases both positions, which suits try-with-resources.
 */
package net.raldafen.sokosort.transfer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class AtomicTransfer {
    /**
     * Shared by every level and thread; every read and write goes through synchronized (HELD).
     */
    private static final Set<Key> HELD = new HashSet<>();

    private AtomicTransfer() {
    }

    // Holds both positions of the level until the returned lock is closed
    public static AutoCloseable lock(Level level, BlockPos source, BlockPos destination) {
        // immutable() matters here: a MutableBlockPos changed after locking would break the set's
        // lookup and later removal.
        Key sourceKey = new Key(level.dimension(), source.immutable());
        Key destinationKey = new Key(level.dimension(), destination.immutable());
        synchronized (HELD) {
            // There is no waiting: a position that is already held throws instead of blocking, so
            // two transfers sharing a destination cannot overlap.
            if (HELD.contains(sourceKey) || HELD.contains(destinationKey)) {
                throw new IllegalStateException("Transfer already in progress at " + source + " or " + destination);
            }
            HELD.add(sourceKey);
            HELD.add(destinationKey);
        }
        return () -> {
            synchronized (HELD) {
                HELD.remove(sourceKey);
                HELD.remove(destinationKey);
            }
        };
    }

    private record Key(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
