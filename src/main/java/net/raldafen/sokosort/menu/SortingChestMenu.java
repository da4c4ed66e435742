package net.raldafen.sokosort.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;
import net.raldafen.sokosort.registry.ModMenus;

public class SortingChestMenu extends AbstractContainerMenu {

    public static final int INPUT_COLUMNS = 6;
    public static final int ISOLATE_COLUMNS = 3;
    public static final int ROWS = 6;
    public static final int INPUT_X = 8;
    public static final int ISOLATE_X = 134;
    public static final int CHEST_Y = 18;
    public static final int PLAYER_INVENTORY_Y = 140;
    public static final int PLAYER_HOTBAR_Y = 198;

    /**
     * Menu slot indices run 0 to 35 for input, 36 to 53 for isolate, 54 to 80 for the main player
     * inventory and 81 to 89 for the hotbar, so PLAYER_SLOT_END is exclusive.
     */
    private static final int CHEST_SLOT_COUNT = 54;
    private static final int PLAYER_SLOT_START = 54;
    private static final int PLAYER_SLOT_END = 90;

    private final Container container;
    private final BlockPos blockPos;

    /**
     * Local copies that the getters below read; the matching synced data slots write into them.
     */
    private final DataSlot lastTransferResult = DataSlot.standalone();
    private final DataSlot lastRouteInputStacksChecked = DataSlot.standalone();
    private final DataSlot lastRouteCandidateCount = DataSlot.standalone();
    private final DataSlot lastRouteVisitedNodes = DataSlot.standalone();

    private final DataSlot lastRouteSearchNodeLimitReached = DataSlot.standalone();
    private final DataSlot lastRouteSearchDistanceLimitReached = DataSlot.standalone();
    private final DataSlot lastRouteUnloadedChunkSeen = DataSlot.standalone();

    /**
     * Client-side constructor: the chest's real contents arrive through slot syncing, so an empty
     * container of the same size is enough here.
     */
    public SortingChestMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, new SimpleContainer(CHEST_SLOT_COUNT), extraData.readBlockPos());
    }

    public SortingChestMenu(int containerId, Inventory playerInventory, SortingChestBlockEntity blockEntity) {
        this(containerId, playerInventory, blockEntity, blockEntity.getBlockPos());
    }

    private SortingChestMenu(int containerId, Inventory playerInventory, Container container, BlockPos blockPos) {
        // checkContainerSize throws if the container holds fewer than 54 stacks, which guards the
        // slot indices used below.
        super(ModMenus.SORTING_CHEST.get(), containerId);
        checkContainerSize(container, CHEST_SLOT_COUNT);

        this.container = container;
        this.blockPos = blockPos;
        // 1 = ISOLATED
        this.lastTransferResult.set(1);

        container.startOpen(playerInventory.player);

        // Slots must be added in this order, because quickMoveStack and the constants above depend
        // on these exact index ranges.
        addInputSlots(container);
        addIsolateSlots(container);
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
        // Data slots are registered in a fixed order, so the server and client pair them by
        // position.
        addDiagnosticsDataSlots(container);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public String getLastTransferResultName() {
        // Codes outside 0 to 5 map to UNKNOWN rather than failing.
        return switch (lastTransferResult.get()) {
            case 0 -> "MOVED";
            case 1 -> "ISOLATED";
            case 2 -> "IDLE";
            case 3 -> "BLOCKED";
            case 4 -> "JAMMED";
            case 5 -> "WAITING";
            default -> "UNKNOWN";
        };
    }

    public int getLastRouteInputStacksChecked() {
        return lastRouteInputStacksChecked.get();
    }

    public int getLastRouteCandidateCount() {
        return lastRouteCandidateCount.get();
    }

    public int getLastRouteVisitedNodes() {
        return lastRouteVisitedNodes.get();
    }

    /**
     * True if either the node limit or the distance limit stopped the last route search.
     */
    public boolean wasLastRouteSearchLimited() {
        return wasLastRouteSearchNodeLimited() || wasLastRouteSearchDistanceLimited();
    }

    public boolean wasLastRouteSearchNodeLimited() {
        return lastRouteSearchNodeLimitReached.get() != 0;
    }

    public boolean wasLastRouteSearchDistanceLimited() {
        return lastRouteSearchDistanceLimitReached.get() != 0;
    }

    public boolean wasLastRouteUnloadedChunkSeen() {
        return lastRouteUnloadedChunkSeen.get() != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the block entity is gone, or once the player's squared distance to
        // the block centre is above 64, which is 8 blocks.
        return player.level().getBlockEntity(blockPos) instanceof SortingChestBlockEntity
                && player.distanceToSqr(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Chest slots (0 to 53) empty into the player range 54 to 90, and the reverse flag fills
        // from the hotbar end first.
        if (index < CHEST_SLOT_COUNT) {
            if (!this.moveItemStackTo(stack, PLAYER_SLOT_START, PLAYER_SLOT_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, INPUT_COLUMNS * ROWS, false)) {
            // Items from the player inventory only go into the input slots
            return ItemStack.EMPTY;
        }

        // After moveItemStackTo shrinks the stack in place, an emptied slot is cleared, and a
        // partly moved one is marked changed. Returning the pre-move copy tells the caller that
        // something moved.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Pairs with startOpen in the constructor so the container can track who is viewing it.
        container.stopOpen(player);
    }

    /**
     * Must write exactly what the client constructor reads, which is one block position.
     */
    public static void writeInitialData(RegistryFriendlyByteBuf buffer, BlockPos blockPos) {
        buffer.writeBlockPos(blockPos);
    }

    private void addInputSlots(Container container) {
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < INPUT_COLUMNS; column++) {
                // For example, row 2, column 3 gives index 15, drawn at x = 8 + 54 = 62 and y = 18
                // + 36 = 54.
                int index = row * INPUT_COLUMNS + column;
                this.addSlot(new Slot(container, index, INPUT_X + column * 18, CHEST_Y + row * 18));
            }
        }
    }

    private void addIsolateSlots(Container container) {
        int isolateOffset = INPUT_COLUMNS * ROWS;

        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < ISOLATE_COLUMNS; column++) {
                // Isolate indices start after the 36 input slots. For example, row 1, column 2
                // gives index 36 + 3 + 2 = 41, drawn at x = 170 and y = 36.
                int index = isolateOffset + row * ISOLATE_COLUMNS + column;
                this.addSlot(new Slot(container, index, ISOLATE_X + column * 18, CHEST_Y + row * 18));
            }
        }
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The main inventory uses player indices 9 to 35, because 0 to 8 are the hotbar
                // slots added next.
                this.addSlot(new Slot(playerInventory, column + row * 9 + 9, INPUT_X + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(playerInventory, column, INPUT_X + column * 18, PLAYER_HOTBAR_Y));
        }
    }

    private void addDiagnosticsDataSlots(Container container) {
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // The server reads the live block entity value, while the client, holding a plain
                // container, returns the last value written by set.
                return container instanceof SortingChestBlockEntity sortingChest
                        ? sortingChest.getLastTransferResultCode()
                        : lastTransferResult.get();
            }

            @Override
            public void set(int value) {
                lastTransferResult.set(value);
            }
        });

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return container instanceof SortingChestBlockEntity sortingChest
                        ? sortingChest.getLastRouteInputStacksChecked()
                        : lastRouteInputStacksChecked.get();
            }

            @Override
            public void set(int value) {
                lastRouteInputStacksChecked.set(value);
            }
        });

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return container instanceof SortingChestBlockEntity sortingChest
                        ? sortingChest.getLastRouteCandidateCount()
                        : lastRouteCandidateCount.get();
            }

            @Override
            public void set(int value) {
                lastRouteCandidateCount.set(value);
            }
        });

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return container instanceof SortingChestBlockEntity sortingChest
                        ? sortingChest.getLastRouteVisitedNodes()
                        : lastRouteVisitedNodes.get();
            }

            @Override
            public void set(int value) {
                lastRouteVisitedNodes.set(value);
            }
        });

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // Booleans travel as 1 or 0, and the getters treat any nonzero value as true.
                return container instanceof SortingChestBlockEntity sortingChest
                        ? (sortingChest.wasLastRouteSearchNodeLimited() ? 1 : 0)
                        : lastRouteSearchNodeLimitReached.get();
            }

            @Override
            public void set(int value) {
                lastRouteSearchNodeLimitReached.set(value);
            }
        });

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return container instanceof SortingChestBlockEntity sortingChest
                        ? (sortingChest.wasLastRouteSearchDistanceLimited() ? 1 : 0)
                        : lastRouteSearchDistanceLimitReached.get();
            }

            @Override
            public void set(int value) {
                lastRouteSearchDistanceLimitReached.set(value);
            }
        });

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return container instanceof SortingChestBlockEntity sortingChest
                        ? (sortingChest.wasLastRouteUnloadedChunkSeen() ? 1 : 0)
                        : lastRouteUnloadedChunkSeen.get();
            }

            @Override
            public void set(int value) {
                lastRouteUnloadedChunkSeen.set(value);
            }
        });
    }
}
