// Stand-in for Minecraft's HolderLookup (registry access handed to block entity saving).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {
        };
    }
}
