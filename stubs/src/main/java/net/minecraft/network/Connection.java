// Stand-in for Minecraft's Connection: the link that carries packets to the other side.
package net.minecraft.network;

import java.util.function.Consumer;

public class Connection {
    private final Consumer<Object> receiver;

    public Connection(Consumer<Object> receiver) {
        this.receiver = receiver;
    }

    public void send(Object packet) {
        receiver.accept(packet);
    }
}
