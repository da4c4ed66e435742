// Stand-in for NeoForge's ResourceHandler: indexed slots of a resource.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T> {
    int size();

    T getResource(int slot);

    long getAmountAsLong(int slot);

    long getCapacityAsLong(int slot, T resource);

    boolean isValid(int slot, T resource);

    int insert(int slot, T resource, int amount, TransactionContext transaction);

    int extract(int slot, T resource, int amount, TransactionContext transaction);

    default int insert(T resource, int amount, TransactionContext transaction) {
        int inserted = 0;
        for (int slot = 0; slot < size() && inserted < amount; slot++) {
            if (!resource.equals(getResource(slot)) || getAmountAsLong(slot) == 0) {
                continue;
            }
            inserted += insert(slot, resource, amount - inserted, transaction);
        }
        for (int slot = 0; slot < size() && inserted < amount; slot++) {
            inserted += insert(slot, resource, amount - inserted, transaction);
        }
        return inserted;
    }

    default int extract(T resource, int amount, TransactionContext transaction) {
        int extracted = 0;
        for (int slot = 0; slot < size() && extracted < amount; slot++) {
            extracted += extract(slot, resource, amount - extracted, transaction);
        }
        return extracted;
    }
}
