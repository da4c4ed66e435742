/*
 * Logs info-level messages only when ModConfig enables the given detail level, and tags each
 * message with that level's lowercase name, for example "[full] text".
 */
package net.raldafen.sokosort.util;

import net.raldafen.sokosort.registry.ModConfig;

import org.slf4j.Logger;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(Logger logger, Detail detail, String message) {
        if (isEnabled(detail)) {
            logger.info("[{}] {}", detail.name().toLowerCase(), message);
        }
    }

    public static boolean isEnabled(Detail detail) {
        return ModConfig.isDebugEnabled(detail);
    }

    public enum Detail {
        NORMAL,
        DETAIL,
        FULL
    }
}
