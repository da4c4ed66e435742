/*
 * Declares the mod's settings in five sections (transfer, routing, debug, features, legacy) and
 * gives each a typed getter. The static block builds SPEC, and onLoad keeps the loaded config
 * whose spec is SPEC so save can write it back. Every getter goes through getOrDefault, so callers
 * get the declared defaults until the config has loaded. Debug mode can be forced by a JVM
 * property or an environment variable, which take precedence over the file.
 */
package net.raldafen.sokosort.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.raldafen.sokosort.routing.RouteFinder;
import net.raldafen.sokosort.util.DebugLog;

@EventBusSubscriber(modid = "sokosort")
public final class ModConfig {
    /**
     * Default and bounds for filterRate; a value outside 1..20 is rejected by the range check.
     */
    public static final int DEFAULT_TRANSFER_ITEMS_PER_SECOND = 5;
    public static final int MIN_TRANSFER_ITEMS_PER_SECOND = 1;
    public static final int MAX_TRANSFER_ITEMS_PER_SECOND = 20;

    /**
     * Upper caps for the routing limits; their defaults come from RouteFinder.
     */
    private static final int MAX_ROUTING_DEPTH = 1024;
    private static final int MAX_ROUTING_NODES = 4096;

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue FILTER_RATE;
    public static final ModConfigSpec.BooleanValue WAIT_MODE;
    public static final ModConfigSpec.BooleanValue SORT_WHILE_OPEN;
    public static final ModConfigSpec.BooleanValue ISOLATION_ALERT;

    public static final ModConfigSpec.IntValue MAX_DEPTH;
    public static final ModConfigSpec.IntValue MAX_NODES;

    public static final ModConfigSpec.BooleanValue DEBUG_MODE;
    public static final ModConfigSpec.EnumValue<DebugLog.Detail> DEBUG_DETAIL;

    public static final ModConfigSpec.BooleanValue RAPID_STAIRS_ENABLED;

    public static final ModConfigSpec.IntValue FILTER_TIMEOUT;

    public static final ModConfigSpec SPEC;

    private static net.neoforged.fml.config.ModConfig config;

    private ModConfig() {
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Only events for this spec update the handle; other configs of the mod are ignored.
        if (event.getConfig().getSpec() == SPEC) {
            config = event.getConfig();
        }
    }

    public static void save() {
        if (config != null && config.getLoadedConfig() != null) {
            config.getLoadedConfig().save();
        }
    }

    /**
     * Checked on every call in this order: the sokosort.debug property, then the SOKOSORT_DEBUG
     * variable, then the enabled setting. A property of "false" turns debugging off even when the
     * file has it on.
     */
    public static boolean isDebugMode() {
        String property = System.getProperty("sokosort.debug");
        if (property != null) {
            return Boolean.parseBoolean(property);
        }

        String env = System.getenv("SOKOSORT_DEBUG");
        return env != null ? Boolean.parseBoolean(env) : getOrDefault(DEBUG_MODE);
    }

    public static boolean isDebugEnabled(DebugLog.Detail detail) {
        // Works on enum order: a message is logged when its level is declared no later than the
        // configured detail. With detail NORMAL, a NORMAL message passes and any later-declared
        // level is dropped.
        return isDebugMode() && debugDetail().ordinal() >= detail.ordinal();
    }

    public static DebugLog.Detail debugDetail() {
        return getOrDefault(DEBUG_DETAIL);
    }

    public static int filterRate() {
        return getOrDefault(FILTER_RATE);
    }

    /**
     * Reads the same filterRate setting as filterRate().
     */
    public static int transferItemsPerSecond() {
        return getOrDefault(FILTER_RATE);
    }

    public static int maxDepth() {
        return getOrDefault(MAX_DEPTH);
    }

    public static int maxNodes() {
        return getOrDefault(MAX_NODES);
    }

    public static boolean waitMode() {
        return getOrDefault(WAIT_MODE);
    }

    public static boolean sortWhileOpen() {
        return getOrDefault(SORT_WHILE_OPEN);
    }

    public static boolean isolationAlert() {
        return getOrDefault(ISOLATION_ALERT);
    }

    public static boolean rapidStairsEnabled() {
        return getOrDefault(RAPID_STAIRS_ENABLED);
    }

    public static int filterTimeout() {
        return getOrDefault(FILTER_TIMEOUT);
    }

    /**
     * Builds the default for "enabled" once, when the class loads: the property if set, otherwise
     * the variable, otherwise "false".
     */
    private static boolean debugDefault() {
        return Boolean.parseBoolean(System.getProperty(
                "sokosort.debug",
                System.getenv().getOrDefault("SOKOSORT_DEBUG", "false")
        ));
    }

    private static <T> T getOrDefault(ModConfigSpec.ConfigValue<T> value) {
        // Before SPEC has loaded, this returns the declared default instead of calling get().
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    static {
        BUILDER.push("transfer");
        FILTER_RATE = BUILDER
                .comment("Target routed item moves per second for each active Sorting Chest.")
                .defineInRange("filterRate", DEFAULT_TRANSFER_ITEMS_PER_SECOND, MIN_TRANSFER_ITEMS_PER_SECOND, MAX_TRANSFER_ITEMS_PER_SECOND);
        WAIT_MODE = BUILDER
                .comment("Pause sorting chest transfer processing.")
                .define("wait", false);
        SORT_WHILE_OPEN = BUILDER
                .comment("Keep Sorting Chest transfer processing active while the Sorting Chest screen is open.")
                .define("sortWhileOpen", true);
        ISOLATION_ALERT = BUILDER
                .comment("Send chat notice when isolation slots are full.")
                .define("isolationAlert", true);
        BUILDER.pop();

        BUILDER.push("routing");
        // The default is RouteFinder.MAX_SEARCH_DISTANCE; file values are held to 1..1024.
        MAX_DEPTH = BUILDER
                .comment("Maximum route search distance.")
                .defineInRange("maxDepth", RouteFinder.MAX_SEARCH_DISTANCE, 1, MAX_ROUTING_DEPTH);
        // The default is RouteFinder.MAX_SEARCH_NODES; file values are held to 1..4096.
        MAX_NODES = BUILDER
                .comment("Maximum route search nodes.")
                .defineInRange("maxNodes", RouteFinder.MAX_SEARCH_NODES, 1, MAX_ROUTING_NODES);
        BUILDER.pop();

        BUILDER.push("debug");
        DEBUG_MODE = BUILDER
                .comment("Enable Soko Sort debug logging.")
                .define("enabled", debugDefault());
        DEBUG_DETAIL = BUILDER
                .comment("Debug logging detail level.")
                .defineEnum("detail", DebugLog.Detail.NORMAL);
        BUILDER.pop();

        BUILDER.push("features");
        RAPID_STAIRS_ENABLED = BUILDER
                .comment("Enable Rapid Stairs survival access, placement, movement assist, and crafting recipe.")
                .define("rapidStairs", true);
        BUILDER.pop();

        BUILDER.push("legacy");
        // Accepts any positive int, with 30 as the default.
        FILTER_TIMEOUT = BUILDER
                .comment("Reserved timeout setting kept for legacy command/config compatibility.")
                .defineInRange("filterTimeout", 30, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        // build() must come after every define, or later values would be missing from SPEC.
        SPEC = BUILDER.build();
    }
}
