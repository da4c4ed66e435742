// Stand-in for Minecraft's PackRepository.
package net.minecraft.server.packs.repository;

import java.util.List;

public class PackRepository {
    public List<String> getSelectedIds() {
        // This stub always returns these two fixed ids. The game reports the packs actually
        // selected.
        return List.of("vanilla", "mod_resources");
    }
}
