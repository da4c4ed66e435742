// Stand-in for NeoForge's Transaction: changes are undone on close unless committed.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final Transaction parent;
    private final List<Runnable> undo = new ArrayList<>();
    private final List<Runnable> onCommit = new ArrayList<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
    }

    public static Transaction openRoot() {
        // Opens a root even while another root is open, whereas NeoForge throws
        // IllegalStateException when a transaction is already open on the thread.
        return new Transaction(null);
    }

    public static Transaction open(TransactionContext parent) {
        return parent == null ? openRoot() : new Transaction((Transaction) parent);
    }

    @Override
    public void onRollback(Runnable action) {
        undo.add(action);
    }

    @Override
    public void onRootCommit(Runnable action) {
        onCommit.add(action);
    }

    public void commit() {
        if (closed) {
            throw new IllegalStateException("Transaction already closed");
        }
        closed = true;
        if (parent != null) {
            parent.undo.addAll(undo);
            parent.onCommit.addAll(onCommit);
        } else {
            onCommit.forEach(Runnable::run);
        }
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            for (int index = undo.size() - 1; index >= 0; index--) {
                undo.get(index).run();
            }
        }
    }
}
