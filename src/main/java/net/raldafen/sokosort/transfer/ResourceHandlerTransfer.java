/*
 * Performs the same single-item test and insert as ContainerTransfer, but against a NeoForge item
 * ResourceHandler: the test runs a simulated insert and the insert runs a real one.
 */
package net.raldafen.sokosort.transfer;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public final class ResourceHandlerTransfer {
    private ResourceHandlerTransfer() {
    }

    public static boolean canInsertOne(ResourceHandler<ItemResource> handler, ItemStack stack) {
        // Succeeds only if no part of the one-item copy is left over. A null handler or an empty
        // stack gives false.
        return handler != null
                && !stack.isEmpty()
                && ItemUtil.insertItemReturnRemaining(handler, stack.copyWithCount(1), true, null).isEmpty();
    }

    public static boolean insertOne(ResourceHandler<ItemResource> handler, ItemStack stack) {
        return handler != null
                && !stack.isEmpty()
                && ItemUtil.insertItemReturnRemaining(handler, stack.copyWithCount(1), false, null).isEmpty();
    }
}
