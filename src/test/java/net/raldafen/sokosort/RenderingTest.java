/*
 * Reads the host's /look report and checks three renderers: the sorting chest's lid openness and
 * light, the rapid stairs' quads, which take sprite and tint from the material and whose shape
 * follows facing and stage, and the held item's layers in each display context. line picks the
 * first report line with a prefix, stairs slices one block's header plus its quad lines, and
 * material sets a rapid stairs material on the server and ticks once so the client sees it.
 */
package net.raldafen.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.raldafen.sokosort.blockentity.RapidStairsBlockEntity;
import net.raldafen.sokosort.item.RapidStairsMaterials;

import org.junit.jupiter.api.Test;

// What /look draws: the sorting chest's renderer submission, the rapid stairs' quads and the held item's layers.
class RenderingTest extends HostTest {
    /**
     * The fixed start of the chest's report line; tests append only facing, lid openness and
     * light.
     */
    private static final String CHEST = "sokosort:sorting_chest at 0, 64, 0: model ChestModel, texture sokosort:entity/chest/sorting_chest, ";

    private String line(String start) {
        return run("/look").stream().filter(l -> l.startsWith(start)).findFirst().orElseThrow(() -> new AssertionError("no line " + start));
    }

    // The block's header line, then one line per quad.
    private List<String> stairs(int x) {
        List<String> look = run("/look");
        // indexOf finds the first line equal to the matched header, which is that header itself.
        int at = look.indexOf(look.stream().filter(l -> l.contains(" at " + x + ", 64, 0: model RapidStairsBlockStateModel")).findFirst().orElseThrow());
        int end = at + 1;
        // Quad lines follow their header; the first line not starting with "  quad " ends the
        // block.
        while (end < look.size() && look.get(end).startsWith("  quad ")) {
            end++;
        }
        return look.subList(at, end);
    }

    private void material(int x, String material) {
        ((RapidStairsBlockEntity) host.level().getBlockEntity(new BlockPos(x, 64, 0))).setMaterial(Identifier.parse(material));
        // One tick syncs the new material to the client, which does the rendering.
        host.tick(1);
    }

    @Test
    void chestLidEasesOpenWhileUsedAndClosesAfter() {
        run("/setblock 0 64 0 sokosort:sorting_chest[facing=east]");
        assertEquals(CHEST + "facing east, lid openness 0, light 0", line("sokosort:sorting_chest"));
        run("/use 0 64 0 up");
        host.tick(3);
        // 0.657 after 3 ticks shows an eased curve rather than a linear one.
        assertEquals(CHEST + "facing east, lid openness 0.657, light 0", line("sokosort:sorting_chest"));
        host.tick(20);
        assertEquals(CHEST + "facing east, lid openness 1, light 0", line("sokosort:sorting_chest"));
        run("/close");
        host.tick(1);
        // One tick after closing the lid has barely moved, 0.999, and it is shut 9 ticks later.
        assertEquals(CHEST + "facing east, lid openness 0.999, light 0", line("sokosort:sorting_chest"));
        host.tick(9);
        assertEquals(CHEST + "facing east, lid openness 0, light 0", line("sokosort:sorting_chest"));
    }

    @Test
    void chestLightIsTheBrightestOfAboveAndTheSides() {
        run("/setblock 0 64 0 sokosort:sorting_chest");
        run("/setblock 0 63 0 minecraft:glowstone");
        // Glowstone below the chest does not count toward its light.
        assertTrue(line("sokosort:sorting_chest").endsWith("facing north, lid openness 0, light 0"));
        run("/setblock 0 64 1 minecraft:glowstone");
        assertTrue(line("sokosort:sorting_chest").endsWith(", light 15"));
        run("/setblock 0 64 1 minecraft:air");
        run("/setblock 0 65 0 minecraft:glowstone");
        // Glowstone beside or above the chest gives 15.
        assertTrue(line("sokosort:sorting_chest").endsWith(", light 15"));
    }

    @Test
    void rapidStairsQuadsTakeMaterialSpriteAndTintAndFollowFacingAndStage() {
        run("/setblock 2 64 0 sokosort:rapid_stairs[facing=north,stage=3]");
        run("/setblock 4 64 0 sokosort:rapid_stairs[facing=east,stage=1]");
        material(2, "minecraft:grass_block");
        material(4, "minecraft:stone");
        List<String> grass = stairs(2);
        // Stage 3 facing north stops the depth at 0.625; stage 1 facing east starts the box at x
        // 0.125.
        assertTrue(grass.get(0).endsWith(": model RapidStairsBlockStateModel, 12 quads, bounds (0 0 0) to (1 1 0.625)"), grass.get(0));
        assertEquals(13, grass.size());
        // Grass gets its sprite and its biome tint on all 12 quads.
        grass.subList(1, 13).forEach(q -> assertTrue(q.endsWith(", sprite minecraft:block/grass_block, tint #ff91bd59"), q));
        List<String> stone = stairs(4);
        assertTrue(stone.get(0).endsWith("12 quads, bounds (0.125 0 0) to (1 1 1)"), stone.get(0));
        // Stone uses its sprite with no tint.
        stone.subList(1, 13).forEach(q -> assertTrue(q.endsWith(", sprite minecraft:block/stone, untinted"), q));
    }

    @Test
    void unsupportedMaterialFallsBackToTheBlocksOwnModel() {
        run("/setblock 2 64 0 sokosort:rapid_stairs");
        material(2, "minecraft:torch");
        List<String> torch = stairs(2);
        // A torch is not a supported material, so the block's own 6-quad full-cube model is used,
        // with no torch sprite.
        assertTrue(torch.get(0).endsWith("6 quads, bounds (0 0 0) to (1 1 1)"), torch.get(0));
        assertEquals(7, torch.size());
        torch.subList(1, 7).forEach(q -> assertFalse(q.contains("torch"), q));
    }

    @Test
    void itemShowsMaterialLayersAndTheOverlayOnlyInTheGui() {
        run("/give sokosort:rapid_stairs");
        RapidStairsMaterials.setMaterial(host.player().getMainHandItem(), Identifier.parse("minecraft:grass_block"));
        // Pushes the changed hand item to the client before /look reads it.
        host.sync();
        String held = "held 1 sokosort:rapid_stairs [minecraft:grass_block] in ";
        // The GUI form adds the rapid stairs overlay over the material layer; the in-hand form
        // shows only the material.
        assertEquals(List.of(held + "GUI: minecraft:block/grass_block, sokosort:item/rapid_stairs_overlay", held + "hand: minecraft:block/grass_block"),
                run("/look").stream().filter(l -> l.startsWith("held ")).toList());
    }
}
