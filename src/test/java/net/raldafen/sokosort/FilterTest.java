/*
 * Tests the Filter block end to end. Edits made on the client screen travel as FilterUpdateC2S
 * packets; the server checks them, stores the rule in FilterBlockEntity, and pushes the result
 * back to the open client menu and to the client's copy of the block entity. Other tests cover
 * saving and loading, including an older NBT key layout, user and built-in presets read from the
 * game directory, and the order in which FilterRule applies its excludes and includes. The /mouse
 * coordinates are on the scaled GUI described above the class.
 */
package net.raldafen.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonParser;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.client.BuiltInFilterPreset;
import net.raldafen.sokosort.filter.FilterRule;
import net.raldafen.sokosort.menu.FilterMenu;
import net.raldafen.sokosort.network.packet.FilterUpdateC2S;
import org.junit.jupiter.api.Test;

// Screen coordinates: the 256x256 Filter screen is drawn at 0.9375 scale from x 94 on the 427x240 GUI.
class FilterTest extends HostTest {
    /**
     * Every test opens the filter placed here by openFilter.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Reads the server-side block entity, which holds the authoritative rule.
     */
    private FilterBlockEntity filter(BlockPos pos) {
        return (FilterBlockEntity) host.level().getBlockEntity(pos);
    }

    /**
     * Reads the menu on the client player, which shows what the server last synced.
     */
    private FilterMenu clientMenu() {
        return (FilterMenu) host.minecraft().player.containerMenu;
    }

    private void openFilter() {
        run("/setblock 0 64 0 sokosort:filter[facing=east]");
        run("/use 0 64 0 up");
    }

    /**
     * Sends an enabled rule with only include items, the smallest update the validation tests
     * need.
     */
    private static void send(BlockPos pos, int priority, List<String> includeItems) {
        ClientPacketDistributor.sendToServer(new FilterUpdateC2S(pos, true, priority, includeItems, List.of(), List.of(), List.of()));
    }

    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
    }

    @Test
    void screenEditReachesFilterAndServerChangesComeBack() {
        run("/give minecraft:oak_log");
        openFilter();
        // Collects what the screen submits for drawing, without rendering it.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        host.minecraft().screen.extractRenderState(graphics, 0, 0, 0.0f);
        // The given oak log is the only slot holding an item; it is drawn as a region plus the
        // item, at 16 pixels times 0.9375 = 15.
        assertEquals(List.of("REGION 139,218 15x15", "ITEM 139,218 15x15"), graphics.drawn().stream()
                .filter(drawn -> drawn.owner() instanceof Slot slot && slot.hasItem())
                .map(drawn -> drawn.kind() + " " + drawn.x() + "," + drawn.y() + " " + drawn.width() + "x" + drawn.height())
                .toList());
        run("/mouse 147 226");      // pick the oak log in the hotbar
        run("/mouse 110 24");       // oak log: none -> include
        run("/mouse 110 41 right"); // #minecraft:logs: none -> exclude
        run("/mouse 300 170");      // priority mid -> high
        run("/mouse 316 170");      // on -> off
        // All five clicks reach the server-side rule.
        FilterRule rule = filter(POS).getRule();
        assertEquals(Set.of("minecraft:oak_log"), rule.includeItems());
        assertEquals(Set.of("minecraft:logs"), rule.excludeTags());
        assertEquals(2, rule.getPriority());
        assertFalse(rule.isEnabled());
        // The client's copy of the block entity is synced too, not only the menu.
        FilterBlockEntity clientCopy = (FilterBlockEntity) host.clientLevel().getBlockEntity(POS);
        assertEquals(Set.of("minecraft:logs"), clientCopy.getRule().excludeTags());

        // A change made on the server side alone must reach the open client menu without any
        // client action.
        filter(POS).setRuleState(true, 0, List.of(), List.of("minecraft:birch_log"), List.of(), List.of());
        assertEquals(List.of("minecraft:birch_log"), clientMenu().getExcludeItems());
        assertEquals(List.of(), clientMenu().getIncludeItems());
        List<String> screen = run("/screen");
        // The server's new values show in the buttons: priority 0 as the low icon, enabled as on.
        assertTrue(screen.stream().anyMatch(line -> line.startsWith("button 296,163 15x15 icon sokosort:textures/icon/priority_low.png")));
        assertTrue(screen.stream().anyMatch(line -> line.startsWith("button 312,163 15x15 icon sokosort:textures/icon/on.png")));
        assertTrue(screen.stream().anyMatch(line -> line.startsWith("button 233,17 ") && line.contains("minecraft:birch_log")));
        // There is only one exclude entry, so there is no second row 17 pixels below the first.
        assertFalse(screen.stream().anyMatch(line -> line.startsWith("button 233,34 ")));
    }

    @Test
    void serverRejectsBadOrStrayUpdatesAndClampsPriority() {
        run("/setblock 0 64 2 sokosort:filter[facing=east]");
        openFilter();
        // A priority of 5000 is clamped to 999 instead of being refused.
        send(POS, 5000, List.of("minecraft:oak_log"));
        assertEquals(999, filter(POS).getPriority());

        // The client menu is changed locally first. The server rejects the update because of the
        // unknown id, keeps the previous rule and resyncs the menu back to it.
        clientMenu().applyRuleState(true, 1, List.of("minecraft:nope"), List.of(), List.of(), List.of());
        send(POS, 1, List.of("minecraft:nope"));
        assertEquals(Set.of("minecraft:oak_log"), filter(POS).getRule().includeItems());
        assertEquals(List.of("minecraft:oak_log"), clientMenu().getIncludeItems());

        // This filter exists but is not the one whose menu is open, so the update leaves it empty.
        send(new BlockPos(0, 64, 2), 1, List.of("minecraft:stone"));
        assertTrue(filter(new BlockPos(0, 64, 2)).getRule().includeItems().isEmpty());

        // Moving the player 20 blocks away makes the server refuse the update even though the menu
        // is still open.
        host.player().setPos(0.5, 64, 20.5);
        send(POS, 1, List.of("minecraft:stone"));
        assertEquals(Set.of("minecraft:oak_log"), filter(POS).getRule().includeItems());
    }

    @Test
    void ruleSurvivesSaveAndLoadAndLegacyLayoutLoads() {
        openFilter();
        // Sets all four lists and the rule to disabled at priority 0, so the restart can check
        // every field.
        ClientPacketDistributor.sendToServer(new FilterUpdateC2S(POS, false, 0, List.of("minecraft:stone"),
                List.of("minecraft:dirt"), List.of("minecraft:logs"), List.of("minecraft:planks")));
        run("/close");
        restart();
        FilterRule rule = filter(POS).getRule();
        assertFalse(rule.isEnabled());
        assertEquals(0, rule.getPriority());
        assertEquals(List.of(Set.of("minecraft:stone"), Set.of("minecraft:dirt"), Set.of("minecraft:logs"), Set.of("minecraft:planks")),
                List.of(rule.includeItems(), rule.excludeItems(), rule.includeTags(), rule.excludeTags()));

        // An older layout with short key names (prio, items_inc and so on) must still load through
        // the normal loading path.
        BlockEntity legacy = BlockEntity.loadStatic(POS, host.level().getBlockState(POS), new CompoundTag(JsonParser.parseString(
                "{\"id\":\"sokosort:filter\",\"x\":0,\"y\":64,\"z\":0,\"rule\":{\"enabled\":false,\"prio\":2,"
                        + "\"items_inc\":[\"minecraft:oak_log\"],\"items_exc\":[\"minecraft:birch_log\"],"
                        + "\"tags_inc\":[\"minecraft:planks\"],\"tags_exc\":[\"minecraft:logs\"]}}").getAsJsonObject()), null);
        FilterRule old = ((FilterBlockEntity) legacy).getRule();
        assertFalse(old.isEnabled());
        assertEquals(2, old.getPriority());
        // Maps items_inc, items_exc, tags_inc and tags_exc to include items, exclude items,
        // include tags and exclude tags, in that order.
        assertEquals(List.of(Set.of("minecraft:oak_log"), Set.of("minecraft:birch_log"), Set.of("minecraft:planks"), Set.of("minecraft:logs")),
                List.of(old.includeItems(), old.excludeItems(), old.includeTags(), old.excludeTags()));
    }

    @Test
    void presetsReplaceWithLeftClickAndMergeWithRightClick() throws Exception {
        // User presets live under the game directory.
        Path presets = Files.createDirectories(gameDir.resolve("sokosort/presets"));
        Files.writeString(presets.resolve("mine.json"), "{\"id\":\"mine\",\"filters\":{\"prio\":0,\"items_inc\":[\"minecraft:dirt\"]}}");
        openFilter();
        // Opening the filter screen writes template.json if it is not there yet.
        assertTrue(Files.exists(presets.resolve("template.json")));
        run("/mouse 105 187");       // presets: user
        run("/mouse 110 24");        // mine, replace
        // rule is read once and checked again after later clicks, so these assertions depend on
        // getRule returning the live rule.
        FilterRule rule = filter(POS).getRule();
        assertEquals(Set.of("minecraft:dirt"), rule.includeItems());
        assertEquals(0, rule.getPriority());

        run("/mouse 105 187");       // presets: built-in (no_birch, wood)
        run("/mouse 110 41");        // wood, replace
        // Replace drops the earlier include item and takes the wood preset's tags and priority 1.
        assertEquals(Set.of(), rule.includeItems());
        assertEquals(Set.of("minecraft:logs", "minecraft:planks"), rule.includeTags());
        assertEquals(1, rule.getPriority());
        run("/mouse 110 24 right");  // no_birch, merge
        // Merge keeps the existing include tags and adds no_birch's exclude item.
        assertEquals(Set.of("minecraft:logs", "minecraft:planks"), rule.includeTags());
        assertEquals(Set.of("minecraft:birch_log"), rule.excludeItems());
    }

    @Test
    void savedUserPresetsKeepTheirOwnFilesBesideTheTemplate() throws Exception {
        Path presets = gameDir.resolve("sokosort/presets");
        // Non-ASCII names and the name template are each saved to their own file.
        for (String name : List.of("木材", "石材", "template")) {
            BuiltInFilterPreset.saveUserPreset(new BuiltInFilterPreset(name, name, "", "", "", "", true, 0,
                    List.of("minecraft:dirt"), List.of(), List.of(), List.of()), presets);
        }
        assertEquals(List.of("template", "木材", "石材"),
                BuiltInFilterPreset.loadUserPresets(presets).stream().map(BuiltInFilterPreset::displayName).toList());
        // Saving a preset called template leaves the example template file as it was.
        assertTrue(Files.readString(presets.resolve("template.json")).contains("\"id\":\"example\""));
    }

    @Test
    void ruleMatchingPutsExcludesBeforeIncludes() {
        FilterRule rule = new FilterRule();
        // An empty enabled rule accepts every item.
        assertTrue(rule.matches(stack("minecraft:cobblestone")));
        rule.setEntries(List.of(), List.of("minecraft:birch_log"), List.of("minecraft:logs"), List.of());
        assertTrue(rule.matches(stack("minecraft:oak_log")));
        assertFalse(rule.matches(stack("minecraft:birch_log")));
        // Birch is both a log and an excluded item, and the exclude wins; cobblestone fails
        // because an include list is now set.
        assertFalse(rule.matches(stack("minecraft:cobblestone")));
        rule.setEntries(List.of("minecraft:oak_log", "minecraft:stone"), List.of(), List.of(), List.of("minecraft:logs"));
        // The exclude tag beats the include item: oak_log is rejected.
        assertFalse(rule.matches(stack("minecraft:oak_log")));
        assertTrue(rule.matches(stack("minecraft:stone")));
        rule.setEnabled(false);
        // A disabled rule rejects even an item it would otherwise accept.
        assertFalse(rule.matches(stack("minecraft:stone")));
    }
}
