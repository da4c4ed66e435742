/*
 * Builds small sorting networks in a test host through commands, steps game ticks, and checks
 * where items land and which transfer errors appear in chat. The helpers place a sorting chest at
 * CHEST with pipe-and-filter pairs east of it, load items through its menu, collect alert reasons
 * while ticking, and count items per slot range. Steps within a test rely on the items and
 * settings that earlier steps left behind.
 */
package net.raldafen.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.level.block.Blocks.DIRT;
import static net.minecraft.world.level.block.Blocks.STONE;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.raldafen.sokosort.block.PipeBlock;
import net.raldafen.sokosort.block.SortingChestBlock;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;
import net.raldafen.sokosort.client.screen.SortingChestScreen;
import net.raldafen.sokosort.menu.SortingChestMenu;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.transfer.AtomicTransfer;
import org.junit.jupiter.api.Test;

class SortingTest extends HostTest {
    private static final BlockPos CHEST = new BlockPos(0, 64, 0);
    /**
     * NEAR and FAR are the chests behind the first and second filter that network places, and FAR
     * lies two blocks further east.
     */
    private static final BlockPos NEAR = new BlockPos(2, 64, -1);
    private static final BlockPos FAR = new BlockPos(4, 64, -1);
    /**
     * tick keeps the word that follows this prefix, up to the next space.
     */
    private static final String ALERT = "[chat] [SokoSort] Transfer error reason=";

    /**
     * For each filter, places a pipe at an odd x, then at the next even x a north-facing filter
     * with a vanilla chest just north of it. With filters=2 the loop runs for x=1 and x=3, which
     * puts chests at NEAR and FAR.
     */
    private void network(int filters) {
        run("/setblock 0 64 0 sokosort:sorting_chest");
        for (int x = 1; x < 2 * filters; x += 2) {
            run("/setblock " + x + " 64 0 sokosort:pipe");
            run("/setblock " + (x + 1) + " 64 -1 minecraft:chest");
            run("/setblock " + (x + 1) + " 64 0 sokosort:filter[facing=north]");
        }
    }

    /**
     * Uses the chest's top face to open it, then shift-clicks menu slot 81. If the chest has no
     * room, the items stay with the player.
     */
    private void load(String item, int count) {
        run("/give minecraft:" + item + " " + count);
        run("/use 0 64 0 up");
        run("/click 81 shift");
        run("/close");
    }

    private List<String> tick(int ticks) {
        // Returns the alert reasons in output order: ALERT + "destination_rejected x" gives
        // "destination_rejected". Each alert line needs a space after its reason.
        return run("/tick step " + ticks).stream().filter(line -> line.startsWith(ALERT))
                .map(line -> line.substring(ALERT.length(), line.indexOf(' ', ALERT.length()))).toList();
    }

    private void config(String setting) {
        run("/sokosort config " + setting);
    }

    private String shown() {
        // Needs a sorting chest menu open on the client, or the cast fails.
        return ((SortingChestMenu) host.minecraft().player.containerMenu).getLastTransferResultName();
    }

    private Container container(BlockPos pos) {
        return (Container) host.level().getBlockEntity(pos);
    }

    private FilterBlockEntity filter(int x) {
        return (FilterBlockEntity) host.level().getBlockEntity(new BlockPos(x, 64, 0));
    }

    /**
     * Sums the stacks of item in slots [from, to); other items add 0.
     */
    private static int count(Container container, ItemLike item, int from, int to) {
        int count = 0;
        for (int slot = from; slot < to; slot++) {
            ItemStack stack = container.getItem(slot);
            count += stack.is(item.asItem()) ? stack.getCount() : 0;
        }
        return count;
    }

    private int count(BlockPos pos, ItemLike item) {
        return count(container(pos), item, 0, container(pos).getContainerSize());
    }

    /**
     * Slots given 64 stone are full and refuse more items.
     */
    private void fill(BlockPos pos, int from, int to, int count) {
        for (int slot = from; slot < to; slot++) {
            container(pos).setItem(slot, new ItemStack(STONE, count));
        }
    }

    /**
     * Equal filters pick the nearer chest, and priority 3 wins over distance. A full chest is
     * skipped with destination_rejected, and when both chests are full the dirt stays put.
     */
    @Test
    void routesByPriorityThenDistanceFallingThroughRejections() {
        network(2);
        load("dirt", 1);
        tick(1);
        assertEquals(1, count(NEAR, DIRT));
        run("/use 0 64 0 up");
        assertEquals("MOVED", shown());
        run("/close");

        filter(4).setPriority(3);
        load("dirt", 1);
        tick(5);
        assertEquals(1, count(FAR, DIRT));

        // 27 full stacks fill a vanilla chest.
        fill(FAR, 0, 27, 64);
        load("dirt", 1);
        assertEquals(List.of("destination_rejected"), tick(5));
        assertEquals(2, count(NEAR, DIRT));

        fill(NEAR, 0, 27, 64);
        load("dirt", 1);
        assertEquals(List.of("destination_rejected", "all_candidates_rejected"), tick(5));
        assertEquals(1, count(CHEST, DIRT));
    }

    /**
     * Unmatched dirt goes to slots 36–53. Once those slots are full, it jams with isolation_full.
     */
    @Test
    void isolatesUnmatchedAndJamsWhenIsolationIsFull() {
        network(1);
        filter(2).setRuleState(true, 1, List.of("minecraft:stone"), List.of(), List.of(), List.of());
        load("stone", 1);
        load("dirt", 1);
        tick(10);
        assertEquals(1, count(NEAR, STONE));
        assertEquals(1, count(container(CHEST), DIRT, 36, 54));

        fill(CHEST, 36, 54, 64);
        load("dirt", 1);
        assertEquals(List.of("isolation_full"), tick(1));
        // 200 more ticks give one alert, not one per tick.
        assertEquals(List.of("isolation_full"), tick(200));

        run("/use 0 64 0 up");
        assertInstanceOf(SortingChestScreen.class, host.minecraft().screen);
        assertEquals("JAMMED", shown());
        // Clicking slot 36 frees room there, so one tick later the dirt is isolated.
        run("/click 36");
        run("/close");
        tick(1);
        assertEquals(1, count(container(CHEST), DIRT, 36, 54));
    }

    /**
     * The wait setting, an open menu with sortWhileOpen off, and a redstone block above the chest
     * each hold the dirt until they are removed.
     */
    @Test
    void waitsForEachReasonAndPacesByFilterRate() {
        network(1);
        config("transfer wait on");
        load("dirt", 1);
        tick(45);
        assertEquals(0, count(NEAR, DIRT));
        config("transfer wait off");
        tick(41);
        assertEquals(1, count(NEAR, DIRT));

        config("transfer sortWhileOpen off");
        run("/give minecraft:dirt 1");
        run("/use 0 64 0 up");
        run("/click 81 shift");
        tick(45);
        assertEquals(1f, ((SortingChestBlockEntity) host.clientLevel().getBlockEntity(CHEST)).getOpenNess(1f));
        assertEquals(1, count(NEAR, DIRT));
        run("/close");
        tick(1);
        assertEquals(2, count(NEAR, DIRT));

        run("/setblock 0 65 0 minecraft:redstone_block");
        load("dirt", 1);
        tick(45);
        assertEquals(2, count(NEAR, DIRT));
        run("/break 0 65 0");
        tick(1);
        assertEquals(3, count(NEAR, DIRT));

        // With rate 2, one of the two dirt arrives within 10 ticks and the other on the 11th.
        config("transfer rate 2");
        load("dirt", 2);
        tick(10);
        assertEquals(4, count(NEAR, DIRT));
        tick(1);
        assertEquals(5, count(NEAR, DIRT));
    }

    @Test
    void searchLimitsAndUnloadedChunksBlock() {
        network(0);
        for (int x = 1; x <= 16; x++) {
            run("/setblock " + x + " 64 0 sokosort:pipe");
        }
        run("/setblock 18 64 0 minecraft:chest");
        run("/setblock 17 64 0 sokosort:filter[facing=east]");
        config("routing maxDepth 10");
        load("dirt", 1);
        // A depth of 10 cannot span the 16 pipes.
        assertEquals(List.of("route_blocked_search_distance_limit"), tick(1));
        config("routing maxDepth 128");
        config("routing maxNodes 10");
        assertEquals(List.of("route_blocked_search_node_limit"), tick(40));
        config("routing maxNodes 512");
        // Chunk x=1 spans blocks x=16–31, so unloading it hides the last pipe, the filter and its
        // chest.
        host.level().setChunkLoaded(1, 0, false);
        assertEquals(List.of("route_blocked_unloaded_chunk"), tick(40));

        host.level().setChunkLoaded(1, 0, true);
        tick(40);
        assertEquals(1, count(new BlockPos(18, 64, 0), DIRT));
    }

    @Test
    void addedPipeRefreshesCachedRoute() {
        network(1);
        run("/setblock 1 64 0 minecraft:air");
        load("dirt", 2);
        tick(1);
        run("/setblock 1 64 0 sokosort:pipe");
        BlockState pipe = host.level().getBlockState(new BlockPos(1, 64, 0));
        assertTrue(pipe.getValue(PipeBlock.WEST) && pipe.getValue(PipeBlock.EAST) && !pipe.getValue(PipeBlock.UP));
        tick(4);
        assertEquals(1, count(container(CHEST), DIRT, 36, 54));
        assertEquals(1, count(NEAR, DIRT));
    }

    @Test
    void capabilitySideRules() {
        network(0);
        load("dirt", 1);
        tick(1);
        var side = host.level().getCapability(Capabilities.Item.BLOCK, CHEST, Direction.NORTH);
        var bottom = host.level().getCapability(Capabilities.Item.BLOCK, CHEST, Direction.DOWN);
        var dirt = ItemResource.of(new ItemStack(DIRT));
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, side.extract(dirt, 1, tx));
            assertEquals(0, bottom.insert(dirt, 1, tx));
            assertEquals(3, side.insert(dirt, 3, tx));
            assertEquals(1, bottom.extract(dirt, 1, tx));
            tx.commit();
        }
        assertEquals(3, count(container(CHEST), DIRT, 0, 36));
    }

    @Test
    void heldPositionRefusesTransfer() throws Exception {
        network(1);
        try (AutoCloseable held = AtomicTransfer.lock(host.level(), NEAR, NEAR.above())) {
            load("dirt", 1);
            assertEquals(List.of("transfer_exception_IllegalStateException", "all_candidates_rejected"), tick(1));
            assertEquals(1, count(CHEST, DIRT));
        }
        tick(40);
        assertEquals(1, count(NEAR, DIRT));
    }

    @Test
    void placingShiftClickingAndBreaking() {
        run("/setblock 0 63 0 minecraft:stone");
        run("/tp 0 64 3 180");
        run("/give sokosort:sorting_chest 1");
        run("/use 0 63 0 up");
        assertEquals(Direction.SOUTH, host.level().getBlockState(CHEST).getValue(SortingChestBlock.FACING));

        // One stone in each of slots 0–35 leaves no room, so the 5 dirt stay with the player.
        fill(CHEST, 0, 36, 1);
        load("dirt", 5);
        assertEquals(0, count(CHEST, DIRT));
        // Breaking the chest returns it and its 36 stone to the inventory; the pipe and filter
        // give one item each.
        run("/break 0 64 0");
        Container inventory = host.player().getInventory();
        assertEquals(5, count(inventory, DIRT, 0, 36));
        assertEquals(36, count(inventory, STONE, 0, 36));
        assertEquals(1, count(inventory, ModBlocks.SORTING_CHEST.get(), 0, 36));
        run("/setblock 1 64 0 sokosort:pipe");
        run("/setblock 2 64 0 sokosort:filter");
        run("/break 1 64 0");
        run("/break 2 64 0");
        assertEquals(1, count(inventory, ModBlocks.PIPE.get(), 0, 36));
        assertEquals(1, count(inventory, ModBlocks.FILTER.get(), 0, 36));
    }
}
