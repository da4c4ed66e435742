/*
 * Builds the Brigadier command tree rooted at "sokosort" and sends each leaf to a static handler
 * that either prints translated chat lines or writes one ModConfig entry, saves the config and
 * reports the change. Several paths reach the same setter: the structured "config" subtree plus
 * older top-level aliases such as speed, filterRate, maxDepth and wait. Diagnostics handlers look
 * up the block entity at a loaded position, check its type, then print its state through
 * sendSuccess and sendFailure, which pass every argument through translatableArgs. Extra debug
 * tools are added through ServiceLoader only when a system property is set, and this happens
 * before the debug node is attached and the tree is registered.
 */
package net.raldafen.sokosort.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ServiceLoader;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;
import net.raldafen.sokosort.filter.FilterRule;
import net.raldafen.sokosort.registry.ModConfig;
import net.raldafen.sokosort.routing.RouteFinder;
import net.raldafen.sokosort.routing.RoutePlan;
import net.raldafen.sokosort.util.DebugLog;
import net.raldafen.sokosort.util.SortingChestLogger;

/**
 * SokoSort mod のコマンドを登録する。
 * /sokosort config: ゲーム内設定変更
 * /sokosort help/log/diagnostics/debug: 調査・デバッグ
 * /sokosort speed: チェスト転送速度
 * 仕分けチェストのログを dump し、経路探索や転送設定を実行中に調整する。
 */
public final class SokoSortCommands {
    /**
     * Read with Boolean.getBoolean, so the debug tool registrars load only when this JVM system
     * property equals "true", ignoring case; an absent property or any other value leaves them
     * out.
     */
    private static final String DEBUG_TOOLS_PROPERTY = "sokosort.debugTools";

    /**
     * Holds only static members and is never instantiated.
     */
    private SokoSortCommands() {
    }

    /**
     * Handles the NeoForge command registration event. The permission check sits on the root
     * literal, and Brigadier only descends into a node whose requirement passes, so every
     * subcommand and alias below needs gamemaster level.
     */
    public static void onRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Built separately from the root because debug tool registrars may add children to it.
        // Brigadier's then() builds the child node right away, so those children must be added
        // before it is attached.
        LiteralArgumentBuilder<CommandSourceStack> debugCommand = debugCommands();
        // A bare /sokosort runs the same help as /sokosort help. The speed argument's bounds are
        // enforced by the parser, so a value outside MIN..MAX is rejected before
        // setTransferItemsPerSecond runs.
        LiteralArgumentBuilder<CommandSourceStack> rootCommand = Commands.literal("sokosort")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(ctx -> showHelp(ctx.getSource()))
                .then(Commands.literal("help")
                        .executes(ctx -> showHelp(ctx.getSource())))
                .then(configCommands())
                .then(Commands.literal("log")
                        .executes(ctx -> dumpLog(ctx.getSource())))
                .then(diagnosticsCommands())
                .then(Commands.literal("speed")
                        .then(Commands.argument("itemsPerSecond", IntegerArgumentType.integer(ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND))
                                .executes(ctx -> setTransferItemsPerSecond(
                                        ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "itemsPerSecond")))))
                .then(legacyFilterRateCommand())
                .then(legacyFilterTimeoutCommand())
                .then(legacyMaxDepthCommand())
                .then(legacyMaxNodesCommand())
                .then(legacyWaitCommand());
        attachDebugTools(rootCommand, debugCommand);
        rootCommand.then(debugCommand);
        dispatcher.register(rootCommand);
    }

    /**
     * Bare "config" runs the same code as "config show". Under "transfer", the literals speed,
     * itemsPerSecond and rate all call the same setter with the same range. The routing limits and
     * the legacy filterTimeout only require a value of at least 1 and have no upper bound. The
     * debug branch rebuilds its own copies of the on, off and level nodes.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> configCommands() {
        return Commands.literal("config")
                .executes(ctx -> showConfig(ctx.getSource()))
                .then(Commands.literal("help")
                        .executes(ctx -> showConfigHelp(ctx.getSource())))
                .then(Commands.literal("show")
                        .executes(ctx -> showConfig(ctx.getSource())))
                .then(Commands.literal("transfer")
                        .executes(ctx -> showTransferHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showTransferHelp(ctx.getSource())))
                        .then(Commands.literal("speed")
                                .then(Commands.argument("itemsPerSecond", IntegerArgumentType.integer(ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND))
                                        .executes(ctx -> setTransferItemsPerSecond(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "itemsPerSecond")))))
                        .then(Commands.literal("itemsPerSecond")
                                .then(Commands.argument("value", IntegerArgumentType.integer(ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND))
                                        .executes(ctx -> setTransferItemsPerSecond(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value")))))
                        .then(Commands.literal("rate")
                                .then(Commands.argument("value", IntegerArgumentType.integer(ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND))
                                        .executes(ctx -> setTransferItemsPerSecond(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value")))))
                        .then(Commands.literal("wait")
                                .then(booleanCommand("on", true, SokoSortCommands::setWaitMode))
                                .then(booleanCommand("off", false, SokoSortCommands::setWaitMode)))
                        .then(Commands.literal("sortWhileOpen")
                                .then(booleanCommand("on", true, SokoSortCommands::setSortWhileOpen))
                                .then(booleanCommand("off", false, SokoSortCommands::setSortWhileOpen)))
                        .then(Commands.literal("isolationAlert")
                                .then(booleanCommand("on", true, SokoSortCommands::setIsolationAlert))
                                .then(booleanCommand("off", false, SokoSortCommands::setIsolationAlert))))
                .then(Commands.literal("routing")
                        .executes(ctx -> showRoutingHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showRoutingHelp(ctx.getSource())))
                        .then(Commands.literal("maxDepth")
                                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                        .executes(ctx -> setMaxDepth(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value")))))
                        .then(Commands.literal("maxNodes")
                                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                        .executes(ctx -> setMaxNodes(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value"))))))
                .then(Commands.literal("debug")
                        .executes(ctx -> showDebugHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showDebugHelp(ctx.getSource())))
                        .then(booleanCommand("on", true, SokoSortCommands::setDebugMode))
                        .then(booleanCommand("off", false, SokoSortCommands::setDebugMode))
                        .then(debugLevelCommand()))
                .then(Commands.literal("features")
                        .executes(ctx -> showFeaturesHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showFeaturesHelp(ctx.getSource())))
                        .then(Commands.literal("rapidStairs")
                                .then(booleanCommand("on", true, SokoSortCommands::setRapidStairsEnabled))
                                .then(booleanCommand("off", false, SokoSortCommands::setRapidStairsEnabled))))
                .then(Commands.literal("legacy")
                        .executes(ctx -> showLegacyHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showLegacyHelp(ctx.getSource())))
                        .then(Commands.literal("filterTimeout")
                                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                        .executes(ctx -> setFilterTimeout(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value"))))));
    }

    /**
     * Same shape as config's debug branch, but only this builder is passed to the debug tool
     * registrars. Any tools they add therefore appear under /sokosort debug and not under
     * /sokosort config debug.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> debugCommands() {
        return Commands.literal("debug")
                .executes(ctx -> showDebugHelp(ctx.getSource()))
                .then(Commands.literal("help")
                        .executes(ctx -> showDebugHelp(ctx.getSource())))
                .then(booleanCommand("on", true, SokoSortCommands::setDebugMode))
                .then(booleanCommand("off", false, SokoSortCommands::setDebugMode))
                .then(debugLevelCommand());
    }

    /**
     * Both position arguments are read with getLoadedBlockPos, which fails the command when the
     * position is unloaded or outside the world. The handlers below therefore always look up a
     * loaded position, but it may hold no block entity at all.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> diagnosticsCommands() {
        return Commands.literal("diagnostics")
                .executes(ctx -> showDiagnosticsHelp(ctx.getSource()))
                .then(Commands.literal("help")
                        .executes(ctx -> showDiagnosticsHelp(ctx.getSource())))
                .then(Commands.literal("routing_limits")
                        .executes(ctx -> showRoutingLimits(ctx.getSource())))
                .then(Commands.literal("sorting_chest")
                        .executes(ctx -> showSortingChestDiagnosticsHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showSortingChestDiagnosticsHelp(ctx.getSource())))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> showSortingChestDiagnostics(
                                        ctx.getSource(),
                                        BlockPosArgument.getLoadedBlockPos(ctx, "pos")))
                                .then(Commands.literal("held_item_routes")
                                        .executes(ctx -> showHeldItemRoutes(
                                                ctx.getSource(),
                                                BlockPosArgument.getLoadedBlockPos(ctx, "pos"))))))
                .then(Commands.literal("filter")
                        .executes(ctx -> showFilterDiagnosticsHelp(ctx.getSource()))
                        .then(Commands.literal("help")
                                .executes(ctx -> showFilterDiagnosticsHelp(ctx.getSource())))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> showFilterDiagnostics(
                                        ctx.getSource(),
                                        BlockPosArgument.getLoadedBlockPos(ctx, "pos")))
                                .then(Commands.literal("test_held_item")
                                        .executes(ctx -> testHeldItemAgainstFilter(
                                                ctx.getSource(),
                                                BlockPosArgument.getLoadedBlockPos(ctx, "pos"))))));
    }

    /**
     * Returns a fresh builder on each call, so the two debug branches that use it each get their
     * own node. Each of the three literals maps to one DebugLog.Detail constant.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> debugLevelCommand() {
        return Commands.literal("level")
                .then(Commands.literal("normal")
                        .executes(ctx -> setDebugLevel(ctx.getSource(), DebugLog.Detail.NORMAL)))
                .then(Commands.literal("detail")
                        .executes(ctx -> setDebugLevel(ctx.getSource(), DebugLog.Detail.DETAIL)))
                .then(Commands.literal("full")
                        .executes(ctx -> setDebugLevel(ctx.getSource(), DebugLog.Detail.FULL)));
    }

    /**
     * Brigadier's executes only receives the command context, so the fixed boolean is captured in
     * the lambda. For example, "off" with setWaitMode runs setWaitMode(source, false), and the
     * handler's return value becomes the command result.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> booleanCommand(
            String name,
            boolean value,
            BooleanCommandHandler handler) {
        return Commands.literal(name)
                .executes(ctx -> handler.execute(ctx.getSource(), value));
    }

    /**
     * Top-level alias with the same range and setter as /sokosort speed and config transfer speed.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legacyFilterRateCommand() {
        return Commands.literal("filterRate")
                .then(Commands.argument("value", IntegerArgumentType.integer(ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND, ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND))
                        .executes(ctx -> setTransferItemsPerSecond(
                                ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "value"))));
    }

    /**
     * Top-level alias for config legacy filterTimeout, with the same minimum of 1.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legacyFilterTimeoutCommand() {
        return Commands.literal("filterTimeout")
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> setFilterTimeout(
                                ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "value"))));
    }

    /**
     * Top-level alias for config routing maxDepth.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legacyMaxDepthCommand() {
        return Commands.literal("maxDepth")
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> setMaxDepth(
                                ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "value"))));
    }

    /**
     * Top-level alias for config routing maxNodes.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legacyMaxNodesCommand() {
        return Commands.literal("maxNodes")
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> setMaxNodes(
                                ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "value"))));
    }

    /**
     * Top-level alias for config transfer wait on|off.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legacyWaitCommand() {
        return Commands.literal("wait")
                .then(booleanCommand("on", true, SokoSortCommands::setWaitMode))
                .then(booleanCommand("off", false, SokoSortCommands::setWaitMode));
    }

    /**
     * Reports the live routing limits and transfer settings. The delay description is derived from
     * the same current rate shown next to it, and the idle and blocked retry intervals come
     * straight from the SortingChestBlockEntity constants.
     */
    private static int showRoutingLimits(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.diagnostics.routing_limits.title", false);
        sendSuccess(source, "command.sokosort.diagnostics.routing_limits.routing", false,
                ModConfig.maxNodes(),
                ModConfig.maxDepth(),
                RouteFinder.revision());
        sendSuccess(source, "command.sokosort.diagnostics.routing_limits.transfer", false,
                ModConfig.transferItemsPerSecond(),
                SortingChestBlockEntity.activeTransferDelayDescription(ModConfig.transferItemsPerSecond()),
                ModConfig.waitMode(),
                ModConfig.sortWhileOpen(),
                SortingChestBlockEntity.IDLE_RETRY_TICKS,
                SortingChestBlockEntity.BLOCKED_RETRY_TICKS);
        return 1;
    }

    /**
     * Each key becomes its own chat line, sent only to the caller because broadcast is false. The
     * help text lives in the language files, not here.
     */
    private static int showHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.root.title", false);
        sendSuccess(source, "command.sokosort.help.root.help", false);
        sendSuccess(source, "command.sokosort.help.root.config", false);
        sendSuccess(source, "command.sokosort.help.root.diagnostics", false);
        sendSuccess(source, "command.sokosort.help.root.debug", false);
        sendSuccess(source, "command.sokosort.help.root.log", false);
        sendSuccess(source, "command.sokosort.help.root.speed", false);
        sendSuccess(source, "command.sokosort.help.root.more", false);
        return 1;
    }

    private static int showConfigHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.config.title", false);
        sendSuccess(source, "command.sokosort.help.config.show", false);
        sendSuccess(source, "command.sokosort.help.config.transfer", false);
        sendSuccess(source, "command.sokosort.help.config.routing", false);
        sendSuccess(source, "command.sokosort.help.config.debug", false);
        sendSuccess(source, "command.sokosort.help.config.features", false);
        sendSuccess(source, "command.sokosort.help.config.legacy", false);
        return 1;
    }

    private static int showTransferHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.transfer.title", false);
        // The range and default are passed as arguments, so the help text follows the ModConfig
        // constants if they change.
        sendSuccess(source, "command.sokosort.help.transfer.speed", false,
                ModConfig.MIN_TRANSFER_ITEMS_PER_SECOND,
                ModConfig.MAX_TRANSFER_ITEMS_PER_SECOND,
                ModConfig.DEFAULT_TRANSFER_ITEMS_PER_SECOND);
        sendSuccess(source, "command.sokosort.help.transfer.items_per_second", false);
        sendSuccess(source, "command.sokosort.help.transfer.rate", false);
        sendSuccess(source, "command.sokosort.help.transfer.wait", false);
        sendSuccess(source, "command.sokosort.help.transfer.sort_while_open", false);
        sendSuccess(source, "command.sokosort.help.transfer.isolation_alert", false);
        return 1;
    }

    private static int showRoutingHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.routing.title", false);
        sendSuccess(source, "command.sokosort.help.routing.max_depth", false);
        sendSuccess(source, "command.sokosort.help.routing.max_nodes", false);
        return 1;
    }

    private static int showDebugHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.debug.title", false);
        sendSuccess(source, "command.sokosort.help.debug.toggle", false);
        sendSuccess(source, "command.sokosort.help.debug.level", false);
        return 1;
    }

    private static int showFeaturesHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.features.title", false);
        sendSuccess(source, "command.sokosort.help.features.rapid_stairs", false);
        return 1;
    }

    private static int showLegacyHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.legacy.title", false);
        sendSuccess(source, "command.sokosort.help.legacy.filter_timeout", false);
        return 1;
    }

    private static int showDiagnosticsHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.diagnostics.title", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.routing_limits", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.sorting_chest", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.filter", false);
        return 1;
    }

    private static int showSortingChestDiagnosticsHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.diagnostics.sorting_chest.title", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.sorting_chest.summary", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.sorting_chest.held_item_routes", false);
        return 1;
    }

    private static int showFilterDiagnosticsHelp(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.help.diagnostics.filter.title", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.filter.summary", false);
        sendSuccess(source, "command.sokosort.help.diagnostics.filter.test_held_item", false);
        return 1;
    }

    /**
     * Reads each value at call time, so it shows whatever the setters below last stored, including
     * values saved from an alias path.
     */
    private static int showConfig(CommandSourceStack source) {
        sendSuccess(source, "command.sokosort.config.title", false);
        sendSuccess(source, "command.sokosort.config.transfer", false,
                ModConfig.transferItemsPerSecond(),
                SortingChestBlockEntity.activeTransferDelayDescription(ModConfig.transferItemsPerSecond()),
                ModConfig.waitMode(),
                ModConfig.sortWhileOpen(),
                ModConfig.isolationAlert());
        sendSuccess(source, "command.sokosort.config.routing", false,
                ModConfig.maxDepth(),
                ModConfig.maxNodes());
        sendSuccess(source, "command.sokosort.config.debug", false,
                ModConfig.isDebugMode(),
                ModConfig.debugDetail());
        sendSuccess(source, "command.sokosort.config.features", false,
                ModConfig.rapidStairsEnabled());
        sendSuccess(source, "command.sokosort.config.legacy", false,
                ModConfig.filterTimeout());
        return 1;
    }

    /**
     * The transfer speed is stored in the FILTER_RATE entry, which all transfer-speed paths write.
     * The argument type has already checked the range. Passing true also lets the feedback reach
     * other operators and the server log under the usual game rules. The result is the new rate,
     * for example 20 for "speed 20".
     */
    private static int setTransferItemsPerSecond(CommandSourceStack source, int value) {
        ModConfig.FILTER_RATE.set(value);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable("message.sokosort.filter_rate", value), true);
        return value;
    }

    /**
     * Same set, save, report sequence as the other setters. The result is the stored timeout.
     */
    private static int setFilterTimeout(CommandSourceStack source, int value) {
        ModConfig.FILTER_TIMEOUT.set(value);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable("message.sokosort.filter_timeout", value), true);
        return value;
    }

    /**
     * Writes the routing depth limit. Any value of at least 1 is accepted, and the result is that
     * value.
     */
    private static int setMaxDepth(CommandSourceStack source, int value) {
        ModConfig.MAX_DEPTH.set(value);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable("message.sokosort.max_depth", value), true);
        return value;
    }

    /**
     * Writes the routing node limit, in the same way as setMaxDepth.
     */
    private static int setMaxNodes(CommandSourceStack source, int value) {
        ModConfig.MAX_NODES.set(value);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable("message.sokosort.max_nodes", value), true);
        return value;
    }

    /**
     * The wait setter picks one of two fixed messages. The other boolean setters pass the flag as
     * a message argument instead. Like most boolean setters it returns 1 for on and 0 for off, so
     * "off" reports a result of 0.
     */
    private static int setWaitMode(CommandSourceStack source, boolean enabled) {
        ModConfig.WAIT_MODE.set(enabled);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable(enabled
                ? "message.sokosort.wait_on"
                : "message.sokosort.wait_off"), true);
        return enabled ? 1 : 0;
    }

    /**
     * The message receives the boolean as an argument, so the language entry is expected to show
     * it.
     */
    private static int setSortWhileOpen(CommandSourceStack source, boolean enabled) {
        ModConfig.SORT_WHILE_OPEN.set(enabled);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable("message.sokosort.sort_while_open", enabled), true);
        return enabled ? 1 : 0;
    }

    /**
     * Same pattern as setSortWhileOpen, for the isolation alert flag.
     */
    private static int setIsolationAlert(CommandSourceStack source, boolean enabled) {
        ModConfig.ISOLATION_ALERT.set(enabled);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable("message.sokosort.isolation_alert", enabled), true);
        return enabled ? 1 : 0;
    }

    /**
     * Like setWaitMode, it chooses one of two fixed message keys rather than passing the flag.
     */
    private static int setDebugMode(CommandSourceStack source, boolean enabled) {
        ModConfig.DEBUG_MODE.set(enabled);
        ModConfig.save();
        source.sendSuccess(() -> Component.translatable(enabled
                ? "message.sokosort.debug_on"
                : "message.sokosort.debug_off"), true);
        return enabled ? 1 : 0;
    }

    /**
     * The result is the enum's ordinal, so reordering the DebugLog.Detail constants changes what
     * this command reports.
     */
    private static int setDebugLevel(CommandSourceStack source, DebugLog.Detail detail) {
        ModConfig.DEBUG_DETAIL.set(detail);
        ModConfig.save();
        // This switch expression has no default, so it must cover every Detail constant. Adding a
        // constant stops compilation until a message key is added here.
        String key = switch (detail) {
            case FULL -> "message.sokosort.debug_level_full";
            case DETAIL -> "message.sokosort.debug_level_detail";
            case NORMAL -> "message.sokosort.debug_level_normal";
        };
        source.sendSuccess(() -> Component.translatable(key), true);
        return detail.ordinal();
    }

    /**
     * Unlike the other boolean setters it returns 1 for both on and off. It also starts a full
     * server resource reload after saving, so the config is stored before the reload begins.
     */
    private static int setRapidStairsEnabled(CommandSourceStack source, boolean enabled) {
        ModConfig.RAPID_STAIRS_ENABLED.set(enabled);
        ModConfig.save();
        source.sendSuccess(
                () -> Component.translatable("message.sokosort.rapid_stairs", enabled),
                true);
        reloadServerData(source);
        return 1;
    }

    /**
     * Reloads with the currently selected pack ids, so the pack selection itself stays the same.
     * The command returns before the asynchronous reload finishes. Only a failure sends a further
     * message; success sends nothing after the "started" line. Returning null from exceptionally
     * completes the chain normally.
     */
    private static void reloadServerData(CommandSourceStack source) {
        source.sendSuccess(() -> Component.translatable("message.sokosort.rapid_stairs_reload_started"), true);
        source.getServer().reloadResources(source.getServer().getPackRepository().getSelectedIds())
                .exceptionally(error -> {
                    source.sendFailure(Component.translatable("message.sokosort.rapid_stairs_reload_failed"));
                    return null;
                });
    }

    private static void attachDebugTools(
            LiteralArgumentBuilder<CommandSourceStack> rootCommand,
            LiteralArgumentBuilder<CommandSourceStack> debugCommand) {
        // Without the property the loop below never runs, and no registrar implementation is even
        // loaded.
        if (!Boolean.getBoolean(DEBUG_TOOLS_PROPERTY)) {
            return;
        }
        // ServiceLoader finds providers through this class's own class loader. With no providers
        // the loop does nothing. When there are several, each one receives both builders in the
        // loader's iteration order.
        for (DebugToolCommandRegistrar registrar : ServiceLoader.load(
                DebugToolCommandRegistrar.class,
                SokoSortCommands.class.getClassLoader())) {
            registrar.attach(rootCommand, debugCommand);
        }
    }

    /**
     * Dumps the chest log for the level the command source is in. The completion message is sent
     * after dump returns.
     */
    private static int dumpLog(CommandSourceStack source) {
        SortingChestLogger.dump(source.getLevel());
        source.sendSuccess(() -> Component.translatable("message.sokosort.log_complete"), true);
        return 1;
    }

    /**
     * The pattern test also covers an empty position, because a null block entity is not an
     * instance of any type. Both that case and a different block entity send the error and return
     * 0.
     */
    private static int showSortingChestDiagnostics(CommandSourceStack source, BlockPos pos) {
        BlockEntity blockEntity = source.getLevel().getBlockEntity(pos);
        if (!(blockEntity instanceof SortingChestBlockEntity sortingChest)) {
            sendFailure(source, "command.sokosort.error.no_sorting_chest", formatPos(pos));
            return 0;
        }

        sendSuccess(source, "command.sokosort.diagnostics.sorting_chest.title", false, formatPos(pos));
        sendSuccess(source, "command.sokosort.diagnostics.sorting_chest.transfer", false,
                sortingChest.getLastTransferTick(),
                sortingChest.getNextTransferTick(),
                sortingChest.getLastTransferResultName());
        sendSuccess(source, "command.sokosort.diagnostics.sorting_chest.routing", false,
                sortingChest.getLastRouteInputStacksChecked(),
                sortingChest.getLastRouteCandidateCount(),
                sortingChest.getLastRouteVisitedNodes(),
                sortingChest.wasLastRouteSearchNodeLimited(),
                sortingChest.wasLastRouteSearchDistanceLimited(),
                sortingChest.wasLastRouteUnloadedChunkSeen());
        // Prints the global RouteFinder revision next to the chest's cached revision so the two
        // can be compared. A blank cached item id is shown with the "empty" placeholder text.
        sendSuccess(source, "command.sokosort.diagnostics.sorting_chest.cache", false,
                RouteFinder.revision(),
                sortingChest.getCachedRouteRevision(),
                formatEmpty(sortingChest.getCachedRouteItemId()));
        return 1;
    }

    /**
     * Needs both a sorting chest at the position and a player holding an item. A console or
     * command-block source has no player, gets ItemStack.EMPTY and fails with the hold-item error.
     */
    private static int showHeldItemRoutes(CommandSourceStack source, BlockPos pos) {
        BlockEntity blockEntity = source.getLevel().getBlockEntity(pos);
        if (!(blockEntity instanceof SortingChestBlockEntity sortingChest)) {
            sendFailure(source, "command.sokosort.error.no_sorting_chest", formatPos(pos));
            return 0;
        }

        ItemStack stack = getMainHandStack(source);
        if (stack.isEmpty()) {
            sendFailure(source, "command.sokosort.error.hold_item_routing");
            return 0;
        }

        // Plans routes for a copy with a count of one, so the held stack is not changed. The
        // summary line still shows the real held count.
        RoutePlan plan = sortingChest.findRoutesFor(stack.copyWithCount(1));
        sendSuccess(source, "command.sokosort.diagnostics.held_item_routes.title", false, formatPos(pos));
        sendSuccess(source, "command.sokosort.diagnostics.held_item_routes.summary", false,
                formatItem(stack),
                plan.candidates().size(),
                plan.visitedNodes(),
                plan.searchNodeLimitReached(),
                plan.searchDistanceLimitReached(),
                plan.unloadedChunkSeen());

        // Lists at most five candidates in the order the plan returns them. With 8 candidates,
        // five lines are printed and the "more" line reports 3.
        int shown = 0;
        for (RoutePlan.RouteCandidate candidate : plan.candidates()) {
            if (shown >= 5) {
                break;
            }
            sendSuccess(source, "command.sokosort.diagnostics.held_item_routes.candidate", false,
                    formatPos(candidate.filterPos()),
                    formatPos(candidate.destination()),
                    candidate.insertionSide(),
                    candidate.priority(),
                    candidate.distance());
            shown++;
        }
        if (plan.candidates().size() > shown) {
            int remaining = plan.candidates().size() - shown;
            sendSuccess(source, "command.sokosort.diagnostics.held_item_routes.more", false, remaining);
        }
        return 1;
    }

    /**
     * The four valid-entry lists are always printed, with a placeholder when empty. The invalid
     * lists appear only when they hold at least one entry.
     */
    private static int showFilterDiagnostics(CommandSourceStack source, BlockPos pos) {
        BlockEntity blockEntity = source.getLevel().getBlockEntity(pos);
        if (!(blockEntity instanceof FilterBlockEntity filter)) {
            sendFailure(source, "command.sokosort.error.no_filter", formatPos(pos));
            return 0;
        }

        FilterRule rule = filter.getRule();
        sendSuccess(source, "command.sokosort.diagnostics.filter.title", false, formatPos(pos));
        sendSuccess(source, "command.sokosort.diagnostics.filter.state", false,
                rule.isEnabled(),
                rule.getPriority());
        sendSuccess(source, "command.sokosort.diagnostics.filter.include_items", false, formatEntries(rule.includeItems()));
        sendSuccess(source, "command.sokosort.diagnostics.filter.exclude_items", false, formatEntries(rule.excludeItems()));
        sendSuccess(source, "command.sokosort.diagnostics.filter.include_tags", false, formatEntries(rule.includeTags()));
        sendSuccess(source, "command.sokosort.diagnostics.filter.exclude_tags", false, formatEntries(rule.excludeTags()));
        sendInvalidEntries(source, "command.sokosort.diagnostics.filter.invalid_include_items", rule.invalidIncludeItems());
        sendInvalidEntries(source, "command.sokosort.diagnostics.filter.invalid_exclude_items", rule.invalidExcludeItems());
        sendInvalidEntries(source, "command.sokosort.diagnostics.filter.invalid_include_tags", rule.invalidIncludeTags());
        sendInvalidEntries(source, "command.sokosort.diagnostics.filter.invalid_exclude_tags", rule.invalidExcludeTags());
        return 1;
    }

    /**
     * Unlike showHeldItemRoutes, it passes the whole held stack, count included, to accepts.
     */
    private static int testHeldItemAgainstFilter(CommandSourceStack source, BlockPos pos) {
        BlockEntity blockEntity = source.getLevel().getBlockEntity(pos);
        if (!(blockEntity instanceof FilterBlockEntity filter)) {
            sendFailure(source, "command.sokosort.error.no_filter", formatPos(pos));
            return 0;
        }

        ItemStack stack = getMainHandStack(source);
        if (stack.isEmpty()) {
            sendFailure(source, "command.sokosort.error.hold_item_filter");
            return 0;
        }

        sendSuccess(source, "command.sokosort.diagnostics.filter.test_title", false, formatPos(pos));
        sendSuccess(source, "command.sokosort.diagnostics.filter.test_result", false,
                formatItem(stack),
                filter.accepts(stack));
        return 1;
    }

    /**
     * Formats as "x y z" separated by spaces, for example "10 64 -3".
     */
    private static String formatPos(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    /**
     * Joins with ", ". An empty list joins to "", which is blank, so the translated "empty"
     * placeholder is shown instead of a blank value.
     */
    private static Component formatEntries(Iterable<String> entries) {
        String value = String.join(", ", entries);
        return value.isBlank()
                ? Component.translatable("command.sokosort.value.empty")
                : Component.literal(value);
    }

    /**
     * Sends nothing for an empty list, so a rule with no invalid entries prints no line for that
     * category.
     */
    private static void sendInvalidEntries(CommandSourceStack source, String key, Iterable<String> entries) {
        String value = String.join(", ", entries);
        if (!value.isBlank()) {
            sendSuccess(source, key, false, value);
        }
    }

    /**
     * A blank string, such as a chest with no cached item, becomes the translated "empty"
     * placeholder.
     */
    private static Component formatEmpty(String value) {
        return value.isBlank()
                ? Component.translatable("command.sokosort.value.empty")
                : Component.literal(value);
    }

    /**
     * getPlayer gives null when the source is not a player, and that case is mapped to
     * ItemStack.EMPTY so callers only need an isEmpty check.
     */
    private static ItemStack getMainHandStack(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        return player == null ? ItemStack.EMPTY : player.getMainHandItem();
    }

    /**
     * Registry id plus count, for example "minecraft:stone x64".
     */
    private static String formatItem(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount();
    }

    /**
     * The component is built inside the supplier. Every argument is normalized first, so callers
     * may pass enums or other objects directly.
     */
    private static void sendSuccess(CommandSourceStack source, String key, boolean broadcast, Object... args) {
        source.sendSuccess(() -> Component.translatable(key, translatableArgs(args)), broadcast);
    }

    private static void sendFailure(CommandSourceStack source, String key, Object... args) {
        source.sendFailure(Component.translatable(key, translatableArgs(args)));
    }

    /**
     * Builds a new array the same length as the input, so argument positions in the translation
     * stay aligned.
     */
    private static Object[] translatableArgs(Object... args) {
        Object[] normalized = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            normalized[index] = translatableArg(args[index]);
        }
        return normalized;
    }

    private static Object translatableArg(Object arg) {
        // Components, numbers, booleans and strings are the argument kinds a translatable
        // component takes directly, so they pass through unchanged.
        if (arg instanceof Component
                || arg instanceof Number
                || arg instanceof Boolean
                || arg instanceof String) {
            return arg;
        }
        // Any other object, such as an enum value, is sent as its String.valueOf text, and a null
        // argument becomes "null".
        return String.valueOf(arg);
    }

    /**
     * Gives booleanCommand a shape that accepts method references such as setWaitMode, taking the
     * command source plus the boolean fixed by the literal.
     */
    @FunctionalInterface
    private interface BooleanCommandHandler {
        int execute(CommandSourceStack source, boolean value);
    }
}
