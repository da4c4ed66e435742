// Stand-in for Minecraft's vanilla blocks: the handful runs and tests use.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Every block except torch and chest is a plain Block here, so logs have no axis and water has
     * no fluid, unlike vanilla's subclasses.
     */
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", Block::new, BlockBehaviour.Properties.of());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, BlockBehaviour.Properties.of());
    public static final Block DIRT = register("dirt", Block::new, BlockBehaviour.Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, BlockBehaviour.Properties.of());
    public static final Block OAK_LOG = register("oak_log", Block::new, BlockBehaviour.Properties.of());
    public static final Block BIRCH_LOG = register("birch_log", Block::new, BlockBehaviour.Properties.of());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, BlockBehaviour.Properties.of());
    public static final Block GLOWSTONE = register("glowstone", Block::new, BlockBehaviour.Properties.of().lightLevel(state -> 15));
    public static final Block TORCH = register("torch", TorchBlock::new, BlockBehaviour.Properties.of().noCollision().lightLevel(state -> 14));
    public static final Block BEDROCK = register("bedrock", Block::new, BlockBehaviour.Properties.of());
    public static final Block REDSTONE_BLOCK = register("redstone_block", Block::new, BlockBehaviour.Properties.of().redstoneSignal(15));
    public static final Block WATER = register("water", Block::new, BlockBehaviour.Properties.of().liquid());
    public static final Block CHEST = register("chest", ChestBlock::new, BlockBehaviour.Properties.of());

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.BLOCK.register(id, factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id))));
    }
}
