/*
 * Creates an on-demand diagnostics dump for a level. It logs the dimension and the current
 * RouteFinder revision, then builds a text snapshot with those values and up to 50 recent event
 * lines. That snapshot is saved through SokoSortDiagnostics.writeSnapshot, and the resulting path
 * or a failure is logged.
 */
package net.raldafen.sokosort.util;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.level.Level;
import net.raldafen.sokosort.routing.RouteFinder;

import org.slf4j.Logger;

public final class SortingChestLogger {
    private static final Logger LOGGER = LogUtils.getLogger();

    private SortingChestLogger() {
    }

    public static void dump(Level level) {
        String dimension = level.dimension().toString();
        LOGGER.info("[sokosort] diagnostics dump: dimension={}, routingRevision={}", dimension, RouteFinder.revision());
        writeSnapshot(dimension);
    }

    private static void writeSnapshot(String dimension) {
        List<String> recentEvents = SokoSortDiagnostics.readRecentEvents(50);
        StringBuilder builder = new StringBuilder();
        builder.append("Soko Sort diagnostics").append(System.lineSeparator());
        builder.append("dimension=").append(dimension).append(System.lineSeparator());
        // The revision is read again here rather than passed from dump, so it is the value at the
        // moment the snapshot is built.
        builder.append("routingRevision=").append(RouteFinder.revision()).append(System.lineSeparator());
        // The count is the number of event lines listed below it: at most 50, and 0 when the event
        // file is missing or unreadable.
        builder.append("recentEvents=").append(recentEvents.size()).append(System.lineSeparator());
        builder.append(System.lineSeparator()).append("Recent events:").append(System.lineSeparator());
        for (String event : recentEvents) {
            builder.append(event).append(System.lineSeparator());
        }
        Path file = SokoSortDiagnostics.writeSnapshot("diagnostics", builder.toString());
        // A null path means the directory or file could not be written, so a warning is logged
        // instead of the path.
        if (file != null) {
            LOGGER.info("[sokosort] diagnostics snapshot written: {}", file);
        } else {
            LOGGER.warn("[sokosort] diagnostics snapshot failed");
        }
    }
}
