/*
 * Checks the Rapid Stairs block and item: the facing and stacking stage on placement, the crafting
 * recipe that stamps a material onto the item, keeping that material through place, pick and
 * break, light taken from the material, the lift applied on the player tick, and the config switch
 * that turns the feature off. Most assertions compare block states read by at, or the sorted
 * "count material" summary of rapid stairs in the player inventory that stairs builds.
 */
package net.raldafen.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.raldafen.sokosort.block.RapidStairsBlock;
import net.raldafen.sokosort.item.RapidStairsMaterials;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.registry.ModItems;
import org.junit.jupiter.api.Test;

class RapidStairsTest extends HostTest {
    /**
     * The recipe id whose presence in the recipe manager shows whether the feature is on.
     */
    private static final Identifier RECIPE = Identifier.fromNamespaceAndPath("sokosort", "rapid_stairs_material");

    private BlockState at(int x, int y, int z) {
        return host.level().getBlockState(new BlockPos(x, y, z));
    }

    /**
     * Checks the block type, facing and stage; the block state string is the failure message.
     */
    private void assertStair(int x, int y, int z, Direction facing, int stage) {
        BlockState state = at(x, y, z);
        assertTrue(state.is(ModBlocks.RAPID_STAIRS.get()), state.toString());
        assertEquals(facing, state.getValue(RapidStairsBlock.FACING));
        assertEquals(stage, state.getValue(RapidStairsBlock.STAGE));
    }

    // Rapid stairs in the inventory as "count material", sorted.
    private List<String> stairs() {
        // Scans every slot, so stacks split across the inventory show as separate entries.
        return IntStream.range(0, host.player().getInventory().getContainerSize())
                .mapToObj(slot -> host.player().getInventory().getItem(slot))
                .filter(stack -> stack.is(ModItems.RAPID_STAIRS.get()))
                .map(stack -> stack.getCount() + " " + RapidStairsMaterials.getMaterial(stack))
                .sorted()
                .toList();
    }

    /**
     * Material top-left and stairs bottom-right is the layout the recipe accepts.
     */
    private void craftStairs(String material) {
        run("/give sokosort:rapid_stairs");
        run("/give " + material);
        run("/craft 2 2 " + material + " empty empty sokosort:rapid_stairs");
    }

    @Test
    void placedStairsFaceThePlayerAndStackUpToStageSeven() {
        run("/setblock 0 63 0 minecraft:stone");
        run("/give sokosort:rapid_stairs 9");
        run("/tp 0 64 -3 -90");
        // Each use clicks the top of what is below, so eight uses build a column at y 64 to 71
        // with stages 0 to 7.
        for (int y = 63; y < 71; y++) {
            run("/use 0 " + y + " 0 up");
        }
        for (int stage = 0; stage < 8; stage++) {
            assertStair(0, 64 + stage, 0, Direction.EAST, stage);
        }

        // A ninth stair on top of stage 7 is refused, and so is a click on the column's west side.
        run("/use 0 71 0 up");
        run("/use 0 64 0 west");
        assertTrue(at(0, 72, 0).isAir());
        assertTrue(at(-1, 64, 0).isAir());
        // Nine were given and eight placed; an uncrafted stair carries cobblestone as its
        // material.
        assertEquals(List.of("1 minecraft:cobblestone"), stairs());
    }

    @Test
    void clickingTheSideOfAColumnPlacesOnItsTop() {
        run("/setblock 0 63 0 minecraft:stone");
        run("/give sokosort:rapid_stairs 3");
        run("/tp 0 64 -3 0");
        run("/use 0 63 0 up");
        run("/use 0 64 0 up");
        run("/tp 3 64 3 180");
        // Clicking the side of the column at its base places the stair on top of the column
        // instead of beside it.
        run("/use 0 64 0 east");

        assertStair(0, 66, 0, Direction.SOUTH, 2);
        assertTrue(at(1, 64, 0).isAir());
    }

    @Test
    void materialRecipeTakesAFullCubeDiagonallyAboveLeftOfTheStairs() {
        run("/give sokosort:rapid_stairs 2");
        run("/give minecraft:glowstone 2");
        run("/craft 2 2 minecraft:glowstone empty empty sokosort:rapid_stairs");
        // A 3x3 grid with the material above-left of the stairs counts as the same diagonal
        // layout.
        run("/craft 3 3 empty empty empty empty minecraft:glowstone empty empty empty sokosort:rapid_stairs");

        assertEquals(List.of("2 minecraft:glowstone"), stairs());
        // The second craft consumed its material as well, leaving slot 1 empty.
        assertTrue(host.player().getInventory().getItem(1).isEmpty());
    }

    @Test
    void materialRecipeRefusesBlockEntitiesLiquidsNonFullShapesDeniedTagsAndOtherLayouts() {
        for (String material : List.of("minecraft:chest", "minecraft:torch", "minecraft:bedrock", "minecraft:redstone_block")) {
            // None of these materials is accepted, so each craft leaves a cobblestone stair in the
            // inventory.
            craftStairs(material);
        }
        run("/give minecraft:stone");
        run("/craft 2 2 sokosort:rapid_stairs empty empty minecraft:stone");
        // Material below-left or beside the stairs is not the diagonal layout, so it is refused.
        run("/craft 2 2 minecraft:stone sokosort:rapid_stairs empty empty");
        // Four refused materials plus two refused layouts still leave four cobblestone stairs.
        assertEquals(List.of("4 minecraft:cobblestone"), stairs());
        assertFalse(RapidStairsMaterials.isSupportedMaterialState(Blocks.WATER.defaultBlockState()));

        run("/craft 2 2 minecraft:stone empty empty sokosort:rapid_stairs");
        // With the right layout, stone is accepted; one of the four stairs becomes stone.
        assertEquals(List.of("1 minecraft:stone", "3 minecraft:cobblestone"), stairs());
    }

    @Test
    void materialIsKeptThroughPlacePickAndBreak() {
        craftStairs("minecraft:glowstone");
        List<String> tooltip = run("/tooltip");
        // skip(1) skips the item's name, so the material must show in a following line.
        assertTrue(tooltip.stream().skip(1).anyMatch(line -> line.contains(Blocks.GLOWSTONE.getName().getString())), tooltip.toString());

        run("/setblock 0 63 0 minecraft:stone");
        run("/use 0 63 0 up");
        // Placing the only stair empties the inventory of rapid stairs.
        assertTrue(stairs().isEmpty());
        run("/gamemode creative");
        run("/select 1");
        // A creative pick copies the placed stair, material included, into the selected slot.
        run("/pick 0 64 0");
        run("/gamemode survival");
        run("/break 0 64 0");

        // The picked copy plus the stair dropped by breaking it stack as two glowstone stairs.
        assertEquals(List.of("2 minecraft:glowstone"), stairs());
    }

    @Test
    void lightComesFromTheMaterial() {
        craftStairs("minecraft:glowstone");
        run("/give sokosort:rapid_stairs");
        run("/setblock 0 63 0 minecraft:stone");
        run("/setblock 2 63 0 minecraft:stone");
        run("/use 0 63 0 up");
        run("/select 1");
        run("/use 2 63 0 up");
        // One tick lets the client level receive the placed blocks and their material.
        run("/tick step 1");

        assertEquals(15, host.level().getLightEmission(new BlockPos(0, 64, 0)));
        assertEquals(15, host.clientLevel().getLightEmission(new BlockPos(0, 64, 0)));
        // Light comes from the material: glowstone gives 15 and the cobblestone stair gives 0.
        assertEquals(0, host.level().getLightEmission(new BlockPos(2, 64, 0)));
    }

    @Test
    void sprintingIntoAnAlignedStairLiftsThePlayerButNotIntoAMisalignedOne() {
        for (int z = 0; z < 3; z++) {
            run("/setblock 0 63 " + z + " minecraft:stone");
            run("/setblock 2 63 " + z + " minecraft:stone");
        }
        // The south-facing stair lies along the walking line; the east-facing one at 2 64 3 faces
        // across it.
        run("/setblock 0 64 3 sokosort:rapid_stairs[facing=south]");
        run("/setblock 2 64 3 sokosort:rapid_stairs[facing=east]");

        run("/tp 2 64 0 0");
        run("/walk forward sprint 12");
        // Against the misaligned stair the player stays at y 64 and is recorded as blocked.
        assertEquals(64.0D, host.player().getY(), 1.0E-6D);
        assertTrue(host.player().horizontalCollision);

        run("/tp 0 64 0 0");
        run("/walk forward sprint 12");
        assertTrue(host.player().getY() > 65.0D, "y " + host.player().getY());
        // The aligned stair lifts the player above 65 and lets them get past z 3.
        assertTrue(host.player().getZ() > 3.0D, "z " + host.player().getZ());
    }

    @Test
    void withoutInputTheWorldMotionPicksTheStairAhead() {
        run("/setblock 0 64 3 sokosort:rapid_stairs[facing=south]");
        run("/tp 0 64 2 90");
        // No movement input is given: the test sets sprinting, collision and a southward motion,
        // then posts the tick event directly.
        host.player().setSprinting(true);
        host.player().horizontalCollision = true;
        host.player().setDeltaMovement(0.0D, 0.0D, 0.2D);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(host.player()));
        Vec3 motion = host.player().getDeltaMovement();
        // The tick handler picks the stair from the motion, not from the player's yaw, and sets an
        // upward and forward push.
        assertEquals(List.of(0.0D, 0.32D, 0.22D), List.of(motion.x, motion.y, motion.z));
    }

    @Test
    void turningTheFeatureOffStopsRecipeDropsAndSurvivalPlacementUntilTurnedOn() {
        run("/setblock 0 63 0 minecraft:stone");
        run("/setblock 2 63 0 minecraft:stone");
        run("/give sokosort:rapid_stairs 3");
        run("/use 0 63 0 up");
        // Only used to query dropFromExplosion before and after the switch.
        Explosion explosion = new Explosion(Vec3.ZERO, 4.0F);

        run("/sokosort config features rapidStairs off");
        // Turning the feature off removes the recipe at once.
        assertFalse(host.server().getRecipeManager().recipes().containsKey(RECIPE));
        run("/use 2 63 0 up");
        // Survival placement is refused while the feature is off.
        assertTrue(at(2, 64, 0).isAir());
        run("/gamemode creative");
        run("/use 2 63 0 up");
        // Creative placement still works while the feature is off.
        assertStair(2, 64, 0, Direction.SOUTH, 0);
        run("/gamemode survival");
        run("/break 0 64 0");
        // Two stairs remain: breaking the stair at 0 64 0 gave nothing back.
        assertEquals(List.of("2 minecraft:cobblestone"), stairs());
        assertFalse(ModBlocks.RAPID_STAIRS.get().dropFromExplosion(explosion));

        run("/sokosort config features rapidStairs on");
        assertTrue(host.server().getRecipeManager().recipes().containsKey(RECIPE));
        run("/break 2 64 0");
        // Back on, breaking the creative-placed stair drops one more cobblestone stair.
        assertEquals(List.of("3 minecraft:cobblestone"), stairs());
        assertTrue(ModBlocks.RAPID_STAIRS.get().dropFromExplosion(explosion));
    }
}
