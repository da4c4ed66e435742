/*
 * Tests or performs a single-item insert into a Container over the half-open slot range
 * [startSlot, endSlot), with the short overloads covering every slot. A slot qualifies when
 * canPlaceItem accepts a one-count copy and the slot is either empty or holds the same item and
 * components below the container's limit for that stack. Because both paths use this test,
 * canInsertOne predicts insertOne while the container is unchanged.
 */
package net.raldafen.sokosort.transfer;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class ContainerTransfer {
    private ContainerTransfer() {
    }

    public static boolean canInsertOne(Container container, ItemStack stack) {
        return canInsertOne(container, stack, 0, container.getContainerSize());
    }

    public static boolean canInsertOne(Container container, ItemStack stack, int startSlot, int endSlot) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int slot = startSlot; slot < endSlot; slot++) {
            if (canInsertOneIntoSlot(container, slot, stack)) {
                return true;
            }
        }
        return false;
    }

    public static boolean insertOne(Container container, ItemStack stack) {
        return insertOne(container, stack, 0, container.getContainerSize());
    }

    public static boolean insertOne(Container container, ItemStack stack, int startSlot, int endSlot) {
        if (stack.isEmpty()) {
            return false;
        }

        // Only a one-count copy is placed and the passed stack keeps its count, so removing the
        // item from the source is up to the caller.
        ItemStack moving = stack.copyWithCount(1);
        // The first qualifying slot wins. With slot 0 empty and slot 1 holding a partial matching
        // stack, the item goes into slot 0.
        for (int slot = startSlot; slot < endSlot; slot++) {
            ItemStack existing = container.getItem(slot);
            if (!container.canPlaceItem(slot, moving)) {
                continue;
            }

            if (existing.isEmpty()) {
                container.setItem(slot, moving);
                container.setChanged();
                return true;
            }

            if (ItemStack.isSameItemSameComponents(existing, moving)
                    && existing.getCount() < container.getMaxStackSize(existing)) {
                existing.grow(1);
                container.setChanged();
                return true;
            }
        }
        return false;
    }

    private static boolean canInsertOneIntoSlot(Container container, int slot, ItemStack stack) {
        ItemStack moving = stack.copyWithCount(1);
        if (!container.canPlaceItem(slot, moving)) {
            return false;
        }

        ItemStack existing = container.getItem(slot);
        return existing.isEmpty()
                || ItemStack.isSameItemSameComponents(existing, moving)
                        && existing.getCount() < container.getMaxStackSize(existing);
    }
}
