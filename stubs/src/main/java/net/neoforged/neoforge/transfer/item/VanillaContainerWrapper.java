// Stand-in for NeoForge's VanillaContainerWrapper: a Container as a transactional ResourceHandler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int slot) {
        return ItemResource.of(container.getItem(slot));
    }

    @Override
    public long getAmountAsLong(int slot) {
        return container.getItem(slot).getCount();
    }

    @Override
    public long getCapacityAsLong(int slot, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize() : container.getMaxStackSize(resource.toStack(1));
    }

    @Override
    public boolean isValid(int slot, ItemResource resource) {
        return container.canPlaceItem(slot, resource.toStack(1));
    }

    @Override
    public int insert(int slot, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || !isValid(slot, resource)) {
            return 0;
        }
        ItemStack existing = container.getItem(slot);
        if (!existing.isEmpty() && !resource.matches(existing)) {
            return 0;
        }
        int inserted = Math.min(amount, container.getMaxStackSize(resource.toStack(1)) - existing.getCount());
        if (inserted <= 0) {
            return 0;
        }
        update(slot, resource.toStack(existing.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int slot, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack existing = container.getItem(slot);
        if (amount <= 0 || !resource.matches(existing)) {
            return 0;
        }
        int extracted = Math.min(amount, existing.getCount());
        update(slot, existing.getCount() == extracted ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - extracted), transaction);
        return extracted;
    }

    private void update(int slot, ItemStack next, TransactionContext transaction) {
        ItemStack previous = container.getItem(slot).copy();
        container.setItem(slot, next);
        transaction.onRollback(() -> container.setItem(slot, previous));
        transaction.onRootCommit(container::setChanged);
    }
}
