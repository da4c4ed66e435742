// Stand-in for NeoForge's IPayloadContext.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /**
     * Runs the work at once on the calling thread, whereas NeoForge queues it for the main thread.
     */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
