// Stand-in for NeoForge's RangedResourceHandler: a window of another handler's slots.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public record RangedResourceHandler<T>(ResourceHandler<T> delegate, int start, int end) implements ResourceHandler<T> {
    public static <T> RangedResourceHandler<T> of(ResourceHandler<T> delegate, int start, int end) {
        return new RangedResourceHandler<>(delegate, start, end);
    }

    @Override
    public int size() {
        return end - start;
    }

    @Override
    public T getResource(int slot) {
        return delegate.getResource(start + slot);
    }

    @Override
    public long getAmountAsLong(int slot) {
        return delegate.getAmountAsLong(start + slot);
    }

    @Override
    public long getCapacityAsLong(int slot, T resource) {
        return delegate.getCapacityAsLong(start + slot, resource);
    }

    @Override
    public boolean isValid(int slot, T resource) {
        return delegate.isValid(start + slot, resource);
    }

    @Override
    public int insert(int slot, T resource, int amount, TransactionContext transaction) {
        return delegate.insert(start + slot, resource, amount, transaction);
    }

    @Override
    public int extract(int slot, T resource, int amount, TransactionContext transaction) {
        return delegate.extract(start + slot, resource, amount, transaction);
    }
}
