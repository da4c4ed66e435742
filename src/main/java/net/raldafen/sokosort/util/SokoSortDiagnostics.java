/*
 * Records diagnostic events in two forms: a "key=value" line sent to a logger, and a JSON line
 * appended to sokosort/log/chest-monitor.log. That path is relative, so it resolves against the
 * process working directory. The Field helpers build the key/value pairs, and any field whose
 * value is null is left out of both forms. debug writes only when its detail level is enabled,
 * while both warn overloads always write. readRecentEvents returns the tail of the event file, and
 * writeSnapshot saves separate timestamped dump files in the same directory.
 */
package net.raldafen.sokosort.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.raldafen.sokosort.routing.RouteFinder;

import org.slf4j.Logger;

public final class SokoSortDiagnostics {
    private static final Path LOG_DIR = Path.of("sokosort", "log");
    private static final Path EVENT_LOG = LOG_DIR.resolve("chest-monitor.log");
    private static final DateTimeFormatter FILE_TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private SokoSortDiagnostics() {
    }

    /**
     * Returns before any formatting or file I/O when the level is disabled, so a disabled detail
     * level also adds nothing to the event file; DebugLog.log then checks the same switch again.
     */
    public static void debug(Logger logger, DebugLog.Detail detail, String event, Field... fields) {
        if (!DebugLog.isEnabled(detail)) {
            return;
        }
        DebugLog.log(logger, detail, "[sokosort] " + formatEvent(event, fields));
        appendEvent(event, fields);
    }

    /**
     * SLF4J treats a Throwable passed after the last placeholder argument as the exception to
     * print with its stack trace. The throwable reaches only the logger and is not written to the
     * event file.
     */
    public static void warn(Logger logger, String event, Throwable throwable, Field... fields) {
        logger.warn("[sokosort] {}", formatEvent(event, fields), throwable);
        appendEvent(event, fields);
    }

    public static void warn(Logger logger, String event, Field... fields) {
        logger.warn("[sokosort] {}", formatEvent(event, fields));
        appendEvent(event, fields);
    }

    public static Field field(String key, Object value) {
        return new Field(key, value);
    }

    public static Field level(Level level) {
        return field("level", level.dimension().toString());
    }

    public static Field tick(Level level) {
        return field("tick", level.getGameTime());
    }

    public static Field source(BlockPos pos) {
        return field("source", formatPos(pos));
    }

    /**
     * An empty stack is recorded as the text "empty" rather than the registry key of its item.
     */
    public static Field item(ItemStack stack) {
        if (stack.isEmpty()) {
            return field("item", "empty");
        }
        return field("item", BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public static Field count(ItemStack stack) {
        return field("count", stack.getCount());
    }

    public static Field routeRevision() {
        return field("routeRevision", RouteFinder.revision());
    }

    public static String formatPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    /**
     * Spaces in values become underscores so that each pair stays one token, e.g. event "move"
     * with item "stone block" gives "event=move item=stone_block". Keys are appended unchanged.
     */
    public static String formatEvent(String event, Field... fields) {
        StringBuilder builder = new StringBuilder("event=").append(event);
        for (Field field : fields) {
            if (field.value() != null) {
                builder.append(' ').append(field.key()).append('=').append(formatValue(field.value()));
            }
        }
        return builder.toString();
    }

    public static List<String> readRecentEvents(int maxLines) {
        if (!Files.exists(EVENT_LOG)) {
            return List.of();
        }
        try {
            List<String> lines = Files.readAllLines(EVENT_LOG, StandardCharsets.UTF_8);
            int from = Math.max(0, lines.size() - maxLines);
            return List.copyOf(lines.subList(from, lines.size()));
        } catch (IOException exception) {
            return List.of();
        }
    }

    /**
     * The file name is the sanitized stem, an underscore and the second-resolution local time,
     * e.g. diagnostics_<yyyy-MM-dd_HH-mm-ss>.log. Files.writeString truncates an existing file by
     * default, so two snapshots with the same stem in the same second share one file. On I/O
     * failure this returns null, so callers must check for null.
     */
    public static Path writeSnapshot(String stem, String content) {
        try {
            Files.createDirectories(LOG_DIR);
            Path file = LOG_DIR.resolve(sanitizeFileStem(stem) + "_" + LocalDateTime.now().format(FILE_TIMESTAMP) + ".log");
            Files.writeString(file, content, StandardCharsets.UTF_8);
            return file.toAbsolutePath();
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * CREATE plus APPEND starts the file on first use and then adds one line per event.
     */
    private static void appendEvent(String event, Field... fields) {
        try {
            Files.createDirectories(LOG_DIR);
            Files.writeString(EVENT_LOG,
                    toJsonLine(event, fields) + System.lineSeparator(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // The event file is best-effort; write failures are ignored.
        }
    }

    /**
     * The event name always comes first. Numbers and booleans are written bare and everything else
     * is quoted, e.g. event "move" with count 3 gives {"event":"move","count":3}.
     */
    private static String toJsonLine(String event, Field... fields) {
        List<Field> allFields = new ArrayList<>();
        allFields.add(field("event", event));
        for (Field field : fields) {
            if (field.value() != null) {
                allFields.add(field);
            }
        }

        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i < allFields.size(); i++) {
            Field field = allFields.get(i);
            if (i > 0) {
                builder.append(',');
            }
            builder.append('"').append(escapeJson(field.key())).append("\":");
            Object value = field.value();
            if (value instanceof Number || value instanceof Boolean) {
                builder.append(value);
            } else {
                // Quoted values go through formatValue first, so spaces become underscores here
                // too, matching the text form.
                builder.append('"').append(escapeJson(formatValue(value))).append('"');
            }
        }
        return builder.append('}').toString();
    }

    private static String formatValue(Object value) {
        return String.valueOf(value).replace(' ', '_');
    }

    private static String escapeJson(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\' -> builder.append("\\\\");
                case '"' -> builder.append("\\\"");
                case '\n' -> builder.append("\\n");
                case '\r' -> builder.append("\\r");
                case '\t' -> builder.append("\\t");
                case '\b' -> builder.append("\\b");
                case '\f' -> builder.append("\\f");
                default -> builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Any character other than a letter, digit, dot, underscore or hyphen becomes an underscore,
     * e.g. "chest log/1" becomes "chest_log_1". Because no character is removed, only an empty
     * stem leaves a blank result, which falls back to "diagnostics".
     */
    private static String sanitizeFileStem(String value) {
        String sanitized = value.replaceAll("[^a-zA-Z0-9._-]", "_");
        return sanitized.isBlank() ? "diagnostics" : sanitized;
    }

    /**
     * A value may be null; formatEvent and toJsonLine then omit the pair entirely.
     */
    public record Field(String key, Object value) {
    }
}
