// Stand-in for Minecraft's BlockColors: the tint sources registered for each block, one per tint layer.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new HashMap<>();

    public void register(List<BlockTintSource> tintSources, Block... blocks) {
        for (Block block : blocks) {
            sources.put(block, List.copyOf(tintSources));
        }
    }

    public BlockTintSource getTintSource(BlockState state, int layer) {
        List<BlockTintSource> layers = sources.get(state.getBlock());
        return layers == null || layer < 0 || layer >= layers.size() ? null : layers.get(layer);
    }
}
