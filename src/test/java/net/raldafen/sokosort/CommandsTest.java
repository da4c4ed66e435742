/*
 * Drives the mod's /sokosort command tree through the test host and checks the exact reply lines,
 * what persists and the side effects. Many tests change a setting, call restart and read it back,
 * which proves the value was written to disk and not just held in memory. The build helper sets up
 * a single sorting line for the routing and diagnostics tests. The events helper reads the
 * chest-monitor log that the debug test counts. Because that log sits outside the per-test game
 * directory, clearLogs wipes it around every test so each count starts from zero.
 */
package net.raldafen.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.network.packet.FilterUpdateC2S;
import net.raldafen.sokosort.routing.RouteFinder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The mod writes its logs relative to the working directory (the game directory when the host runs).
class CommandsTest extends HostTest {
    /**
     * This path is not under gameDir, so the temporary-directory cleanup never reaches it and
     * clearLogs has to remove it.
     */
    private static final Path LOG = Path.of("sokosort", "log");

    /**
     * Runs on both sides of each test: before, so files left by an earlier run do not inflate
     * event counts; after, so this test's files do not leak into the next one.
     */
    @BeforeEach
    @AfterEach
    void clearLogs() throws IOException {
        if (Files.exists(LOG)) {
            try (Stream<Path> files = Files.walk(LOG)) {
                // Files.walk yields a directory before its contents, so reverse order deletes
                // children first and each directory is empty when its turn comes. File.delete
                // returns false instead of throwing, so a file that cannot be removed is skipped
                // silently.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    // Sorting chest at 0 64 0 -> pipe -> filter facing east -> chest at 3 64 0, with count cobblestone put in by the player.
    private void build(int count) {
        // Callers rely on this exact layout: the filter at 2 64 0 and the chest behind it at 3 64
        // 0 appear in the diagnostics replies.
        run("/setblock 0 64 0 sokosort:sorting_chest");
        run("/setblock 1 64 0 sokosort:pipe");
        run("/setblock 2 64 0 sokosort:filter[facing=east]");
        run("/setblock 3 64 0 minecraft:chest");
        run("/give minecraft:cobblestone " + count);
        // Opens the sorting chest and shift-clicks the given stack into it, leaving the menu open;
        // the tests that call build close it themselves.
        run("/use 0 64 0 up");
        run("/click 81 shift");
    }

    private List<String> events() throws IOException {
        Path file = LOG.resolve("chest-monitor.log");
        // A missing file reads as no events, so a test can assert an empty log before debug
        // logging has ever created the file.
        return Files.exists(file) ? Files.readAllLines(file) : List.of();
    }

    @Test
    void transferSettingsAndTheirShortcutsSurviveRestart() {
        assertEquals(List.of("Sorting Chest speed set to 20 items per second"), run("/sokosort speed 20"));
        run("/sokosort config transfer wait on");
        run("/sokosort config transfer sortWhileOpen off");
        run("/sokosort config legacy filterTimeout 9");
        restart();
        // The tick interval comes from the speed at 20 ticks per second: 20 items/s gives every 1
        // tick, and the default 5 items/s seen in another test gives every 4 ticks.
        assertEquals(List.of("Soko Sort settings:",
                "Transfer: 20 items/s (every 1 ticks), wait true, sortWhileOpen false, isolationAlert true",
                "Routing: maxDepth 128, maxNodes 512", "Debug: false, level NORMAL",
                "Features: rapidStairs true", "Legacy: filterTimeout 9"), run("/sokosort config"));
        // The shortcut without the config transfer prefix is checked without a restart, through
        // the second line of config show.
        run("/sokosort wait off");
        assertEquals("Transfer: 20 items/s (every 1 ticks), wait false, sortWhileOpen false, isolationAlert true",
                run("/sokosort config show").get(1));
    }

    @Test
    void routingLimitsCutTheRouteSearchAndSurviveRestart() {
        build(1);
        run("/close");
        // Selects another hotbar slot and gives a fresh cobblestone, so the held_item_routes
        // diagnostic has a stack in the main hand to route.
        run("/select 1");
        run("/give minecraft:cobblestone");
        run("/sokosort config routing maxDepth 1");
        restart();
        String held = "/sokosort diagnostics sorting_chest 0 64 0 held_item_routes";
        // With maxDepth 1 the search stops after 2 nodes on the distance limit and never reaches
        // the filter.
        assertEquals("minecraft:cobblestone x1: 0 candidates, 2 nodes visited, node limit false, distance limit true, unloaded chunk false", run(held).get(1));
        // Raising the depth through the short form moves the cut to the node limit: with maxNodes
        // 2, again 2 nodes are visited.
        run("/sokosort maxDepth 3");
        run("/sokosort config routing maxNodes 2");
        assertEquals("minecraft:cobblestone x1: 0 candidates, 2 nodes visited, node limit true, distance limit false, unloaded chunk false", run(held).get(1));
        run("/sokosort maxNodes 3");
        // Three nodes is exactly enough: the filter is found at distance 3 and delivers into the
        // chest's west side.
        assertEquals(List.of("Routes from the Sorting Chest at 0 64 0:",
                "minecraft:cobblestone x1: 1 candidates, 3 nodes visited, node limit false, distance limit false, unloaded chunk false",
                "Filter 2 64 0 -> 3 64 0 (side west), priority 1, distance 3"), run(held));
    }

    @Test
    void diagnosticsReportARealChestAndFilterAndRefuseWrongTargets() {
        build(2);
        run("/close");
        // One tick runs the first transfer before the rule is replaced. The next tick in the reply
        // follows from the default 4-tick interval: 1 + 4 = 5.
        host.tick(1);
        ((FilterBlockEntity) host.level().getBlockEntity(new BlockPos(2, 64, 0)))
                .setRuleState(true, 2, List.of("minecraft:cobblestone"), List.of(), List.of("minecraft:logs"), List.of());
        // setRuleState bumps the route revision after the cache was filled, so the cached revision
        // is expected to be one behind.
        assertEquals(List.of("Sorting Chest at 0 64 0:", "Last transfer tick 1, next tick 5, result MOVED",
                "Route search: 1 inputs checked, 1 candidates, 3 nodes visited, node limit false, distance limit false, unloaded chunk false",
                "Route cache: revision " + RouteFinder.revision() + ", cached revision " + (RouteFinder.revision() - 1) + ", cached item minecraft:cobblestone"),
                run("/sokosort diagnostics sorting_chest 0 64 0"));
        assertEquals(List.of("Filter at 2 64 0:", "Enabled true, priority 2", "Include items: minecraft:cobblestone",
                "Exclude items: (none)", "Include tags: minecraft:logs", "Exclude tags: (none)"),
                run("/sokosort diagnostics filter 2 64 0"));
        // After build, the cobblestone has been shift-clicked out of the hand, so both held-item
        // diagnostics refuse.
        assertEquals(List.of("Hold the item to test in your main hand"), run("/sokosort diagnostics filter 2 64 0 test_held_item"));
        assertEquals(List.of("Hold the item to route in your main hand"), run("/sokosort diagnostics sorting_chest 0 64 0 held_item_routes"));
        run("/give minecraft:stone 3");
        // Stone is neither in the include items nor in the logs tag, so the filter rejects it.
        assertEquals(List.of("Held item against the Filter at 2 64 0:", "minecraft:stone x3 accepted: false"),
                run("/sokosort diagnostics filter 2 64 0 test_held_item"));
        // Each diagnostic checks the block type at the position and names the type it expected.
        assertEquals(List.of("No Sorting Chest at 2 64 0"), run("/sokosort diagnostics sorting_chest 2 64 0 held_item_routes"));
        assertEquals(List.of("No Filter at 0 64 0"), run("/sokosort diagnostics filter 0 64 0"));
    }

    @Test
    void badArgumentsAndLowPermissionAreRefusedWithoutChangingAnything() {
        // Brigadier's range check caps speed at 20 and reports the column where the argument
        // starts.
        assertEquals(List.of("Integer must not be more than 20, found 21 at position 15: ...ort speed <--[HERE]"), run("/sokosort speed 21"));
        // At permission level 0 the command fails its requirement, so Brigadier treats it as
        // unknown rather than as denied.
        assertEquals(List.of("Unknown or incomplete command, see below for error at position 0: <--[HERE]"), host.execute("/sokosort speed 9", 0));
        // Both refused commands left the defaults intact; subList(1, 3) skips the header line.
        assertEquals(List.of("Transfer: 5 items/s (every 4 ticks), wait false, sortWhileOpen true, isolationAlert true",
                "Routing: maxDepth 128, maxNodes 512"), run("/sokosort config show").subList(1, 3));
    }

    @Test
    void debugWritesEventsOnlyWhenOnAndUpToItsLevel() throws IOException {
        // A sorting chest with nothing connected, so each transfer attempt ends as an isolation
        // event.
        run("/setblock 0 64 0 sokosort:sorting_chest");
        run("/give minecraft:stone 2");
        run("/use 0 64 0 up");
        run("/click 81 shift");
        run("/close");
        host.tick(1);
        // The transfer ran while debug was off, so nothing was logged.
        assertEquals(List.of(), events());
        run("/sokosort debug on");
        host.tick(4);
        // Four ticks covers the next transfer attempt at the default interval, which now logs the
        // isolation event as JSON.
        assertTrue(events().getLast().startsWith("{\"event\":\"transfer.isolated\","), events().getLast());
        try (Stream<Path> files = Files.list(LOG)) {
            // An incident also gets its own file, named after the event and the chest position.
            assertTrue(files.anyMatch(file -> file.getFileName().toString().startsWith("incident_transfer.isolated_0_64_0_")));
        }
        run("/sokosort log");
        try (Stream<Path> files = Files.list(LOG)) {
            Path dump = files.filter(file -> file.getFileName().toString().startsWith("diagnostics_")).findFirst().orElseThrow();
            // The /sokosort log dump must contain the latest logged event verbatim.
            assertTrue(Files.readString(dump).contains(events().getLast()));
        }

        // A stale filter update from the client is a detail-level event.
        Runnable stale = () -> {
            // No filter menu is open and the position is 0 0 0, so the server drops this update as
            // stale.
            ClientPacketDistributor.sendToServer(new FilterUpdateC2S(BlockPos.ZERO, true, 0, List.of(), List.of(), List.of(), List.of()));
            host.tick(1);
        };
        stale.run();
        // At the default NORMAL level the detail event is not logged; the count stays at the
        // single isolation event.
        assertEquals(1, events().size());
        run("/sokosort config debug level detail");
        // The restart proves the debug level is persisted.
        restart();
        stale.run();
        assertTrue(events().getLast().contains("\"reason\":\"menu_mismatch\""));
        run("/sokosort config debug off");
        stale.run();
        // With debug off the third stale update adds nothing: the count stays at the isolation
        // event plus one detail event.
        assertEquals(2, events().size());
        // The sokosort.debug system property turns logging on even while the config has it off.
        // The finally block clears it so later tests are not affected.
        System.setProperty("sokosort.debug", "true");
        try {
            stale.run();
        } finally {
            System.clearProperty("sokosort.debug");
        }
        assertEquals(3, events().size());
    }

    @Test
    void rapidStairsSwitchOffSurvivesRestartAndKeepsItsRecipeOut() {
        // Switching the feature triggers a data pack reload, which is how the recipe is added or
        // removed.
        assertEquals(List.of("Rapid Stairs enabled: false", "Reloading data packs..."), run("/sokosort config features rapidStairs off"));
        restart();
        assertFalse(host.server().getRecipeManager().recipes().containsKey(Identifier.fromNamespaceAndPath("sokosort", "rapid_stairs_material")));
    }
}
