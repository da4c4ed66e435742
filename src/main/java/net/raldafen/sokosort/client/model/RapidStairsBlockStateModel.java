/*
 * Renders a stairs block from runtime-built geometry textured like another block, the material,
 * which is read from the model data the level holds for each position. The positioned collectParts
 * resolves the material and uses the supplied fallback model when the material is unknown or
 * unsupported. Otherwise it returns a part cached by material, facing and stage. Each part is two
 * boxes laid out for a south-facing block and rotated to the real facing, and every side copies
 * the per-side material infos of the material block's own baked model. Particle sprite and
 * material flags follow the material's model when one is baked, else the fallback.
 */
package net.raldafen.sokosort.client.model;

import com.mojang.blaze3d.platform.Transparency;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.DynamicBlockStateModel;
import net.raldafen.sokosort.block.RapidStairsBlock;
import net.raldafen.sokosort.item.RapidStairsMaterials;
import net.raldafen.sokosort.model.RapidStairsModelProperties;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class RapidStairsBlockStateModel implements DynamicBlockStateModel {
    private final BlockStateModel fallback;
    /**
     * Baked models keyed by block state; only default states of material blocks are looked up, and
     * a missing entry counts as having no material model.
     */
    private final Map<BlockState, BlockStateModel> bakedModels;
    /**
     * computeIfAbsent builds each key's part once, using the random source of the first call that
     * needs it, and this class never removes entries.
     */
    private final Map<CacheKey, BlockStateModelPart> cache = new ConcurrentHashMap<>();

    public RapidStairsBlockStateModel(BlockStateModel fallback, Map<BlockState, BlockStateModel> bakedModels) {
        this.fallback = fallback;
        this.bakedModels = bakedModels;
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> output) {
        // Without a position no material can be read, so the plain fallback model is used.
        fallback.collectParts(random, output);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> output) {
        Identifier material = materialAt(level, pos);
        // A material that resolves to no block, or to a block whose default state is not
        // supported, renders with the fallback model instead.
        if (!RapidStairsMaterials.resolveBlock(material)
                .map(block -> RapidStairsMaterials.isSupportedMaterialState(block.defaultBlockState()))
                .orElse(false)) {
            fallback.collectParts(level, pos, state, random, output);
            return;
        }

        // States without these properties default to stage 0 facing south, the same defaults
        // createGeometryKey uses, so both produce equal keys.
        int stage = state.hasProperty(RapidStairsBlock.STAGE) ? state.getValue(RapidStairsBlock.STAGE) : 0;
        Direction facing = state.hasProperty(RapidStairsBlock.FACING)
                ? state.getValue(RapidStairsBlock.FACING)
                : Direction.SOUTH;
        output.add(cache.computeIfAbsent(new CacheKey(material, facing, stage), key -> buildPart(key, random)));
    }

    @Override
    public @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        Identifier material = materialAt(level, pos);
        int stage = state.hasProperty(RapidStairsBlock.STAGE) ? state.getValue(RapidStairsBlock.STAGE) : 0;
        Direction facing = state.hasProperty(RapidStairsBlock.FACING)
                ? state.getValue(RapidStairsBlock.FACING)
                : Direction.SOUTH;
        // Built from the same inputs as the cache key, so positions with equal material, facing
        // and stage share geometry; a key is returned even for materials that collectParts sends
        // to the fallback.
        return new CacheKey(material, facing, stage);
    }

    @Override
    public Material.Baked particleMaterial() {
        return fallback.particleMaterial();
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // Uses the particle sprite of the material block's baked model, or the fallback's when the
        // material resolves to no block or has no baked model.
        return materialModel(materialAt(level, pos))
                .map(BlockStateModel::particleMaterial)
                .orElseGet(fallback::particleMaterial);
    }

    @Override
    public int materialFlags() {
        return fallback.materialFlags();
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // Same lookup as the positioned particleMaterial, applied to the material flags.
        return materialModel(materialAt(level, pos))
                .map(BlockStateModel::materialFlags)
                .orElseGet(fallback::materialFlags);
    }

    private BlockStateModelPart buildPart(CacheKey key, RandomSource random) {
        FaceMaterials materials = resolveFaceMaterials(key.material(), random);
        List<BakedQuad> quads = new ArrayList<>();
        // Each stage moves the step back two sixteenths: stage 0 gives a low box at z 0..1 and a
        // full-height box at z 1..16, while stage 2 gives z 4..5 and z 5..16.
        int start = key.stage() * 2;
        int mid = start + 1;

        // Front step: full width, half height (y 0..8), one sixteenth deep.
        addBox(quads, key.facing(), 0, 0, start, 16, 8, start + 1, materials);
        // Body: full width and height, from just behind the step to the back face.
        addBox(quads, key.facing(), 0, 0, mid, 16, 16, 16, materials);

        // The quad list is copied so the cached part cannot be changed later through this list.
        return new SimplePart(List.copyOf(quads), materials.particle());
    }

    private FaceMaterials resolveFaceMaterials(Identifier material, RandomSource random) {
        // Textures come from the material block's default-state model, or from the fallback when
        // none is baked.
        BlockStateModel model = materialModel(material).orElse(fallback);

        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(random, parts);

        EnumMap<Direction, List<BakedQuad.MaterialInfo>> byFace = new EnumMap<>(Direction.class);
        Material.Baked particle = model.particleMaterial();
        for (Direction direction : Direction.values()) {
            List<BakedQuad.MaterialInfo> materialsForFace = new ArrayList<>();
            // A side collects quads culled to that side plus unculled quads facing that way, so a
            // layered side with several quads gives several material infos and later several
            // stacked quads.
            for (BlockStateModelPart part : parts) {
                for (BakedQuad quad : part.getQuads(direction)) {
                    materialsForFace.add(quad.materialInfo());
                }
                for (BakedQuad quad : part.getQuads(null)) {
                    if (quad.direction() == direction) {
                        materialsForFace.add(quad.materialInfo());
                    }
                }
            }
            // Every side gets at least one entry, built from the particle sprite, so the boxes
            // never lose a face.
            if (materialsForFace.isEmpty()) {
                materialsForFace.add(fallbackMaterialInfo(particle));
            }
            byFace.put(direction, List.copyOf(materialsForFace));
        }
        return new FaceMaterials(byFace, particle);
    }

    private BakedQuad.MaterialInfo fallbackMaterialInfo(Material.Baked particle) {
        return BakedQuad.MaterialInfo.of(particle, Transparency.NONE, -1, true, 0, true);
    }

    private Optional<BlockStateModel> materialModel(Identifier material) {
        // Optional.map turns a missing bakedModels entry into an empty result rather than a null
        // model.
        return RapidStairsMaterials.resolveBlock(material)
                .map(Block::defaultBlockState)
                .map(bakedModels::get);
    }

    private static Identifier materialAt(BlockAndTintGetter level, BlockPos pos) {
        Identifier material = level.getModelData(pos).get(RapidStairsModelProperties.MATERIAL);
        // Positions without a stored material use the default; stored ones go through normalize
        // before they become part of a key.
        return material == null ? RapidStairsMaterials.DEFAULT_MATERIAL : RapidStairsMaterials.normalize(material);
    }

    private static void addBox(List<BakedQuad> quads, Direction facing, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, FaceMaterials materials) {
        // Every side of the box gets one quad per material info for that side.
        Box box = transform(facing, minX, minY, minZ, maxX, maxY, maxZ);
        for (Direction direction : Direction.values()) {
            for (BakedQuad.MaterialInfo materialInfo : materials.face(direction)) {
                quads.add(quadForFace(box, direction, materialInfo));
            }
        }
    }

    // Boxes are given for a south-facing block and rotated to the actual facing.
    private static Box transform(Direction facing, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        // NORTH mirrors z (z 0..1 becomes 15..16), EAST swaps x and z (z 0..1 becomes x 0..1), and
        // WEST swaps and mirrors (x 15..16); UP and DOWN keep the south layout.
        return switch (facing) {
            case NORTH -> new Box(minX, minY, 16 - maxZ, maxX, maxY, 16 - minZ);
            case EAST -> new Box(minZ, minY, minX, maxZ, maxY, maxX);
            case WEST -> new Box(16 - maxZ, minY, minX, 16 - minZ, maxY, maxX);
            case SOUTH, UP, DOWN -> new Box(minX, minY, minZ, maxX, maxY, maxZ);
        };
    }

    private static BakedQuad quadForFace(Box box, Direction direction, BakedQuad.MaterialInfo materialInfo) {
        // Scales sixteenths to the 0..1 block space used by BakedQuad vertices.
        float x1 = box.minX() / 16.0f;
        float y1 = box.minY() / 16.0f;
        float z1 = box.minZ() / 16.0f;
        float x2 = box.maxX() / 16.0f;
        float y2 = box.maxY() / 16.0f;
        float z2 = box.maxZ() / 16.0f;

        // Corners are listed in the order that pairs them with the UV corners below: (u1,v1),
        // (u1,v2), (u2,v2), (u2,v1).
        Vector3f[] vertices = switch (direction) {
            case NORTH -> new Vector3f[]{
                    new Vector3f(x2, y2, z1),
                    new Vector3f(x2, y1, z1),
                    new Vector3f(x1, y1, z1),
                    new Vector3f(x1, y2, z1)
            };
            case SOUTH -> new Vector3f[]{
                    new Vector3f(x1, y2, z2),
                    new Vector3f(x1, y1, z2),
                    new Vector3f(x2, y1, z2),
                    new Vector3f(x2, y2, z2)
            };
            case WEST -> new Vector3f[]{
                    new Vector3f(x1, y2, z1),
                    new Vector3f(x1, y1, z1),
                    new Vector3f(x1, y1, z2),
                    new Vector3f(x1, y2, z2)
            };
            case EAST -> new Vector3f[]{
                    new Vector3f(x2, y2, z2),
                    new Vector3f(x2, y1, z2),
                    new Vector3f(x2, y1, z1),
                    new Vector3f(x2, y2, z1)
            };
            case DOWN -> new Vector3f[]{
                    new Vector3f(x1, y1, z2),
                    new Vector3f(x1, y1, z1),
                    new Vector3f(x2, y1, z1),
                    new Vector3f(x2, y1, z2)
            };
            case UP -> new Vector3f[]{
                    new Vector3f(x1, y2, z1),
                    new Vector3f(x1, y2, z2),
                    new Vector3f(x2, y2, z2),
                    new Vector3f(x2, y2, z1)
            };
        };

        // uv holds u1, v1, u2, v2 in sixteenths of the sprite.
        float[] uv = uvForFace(box, direction);
        long uv0 = packUv(materialInfo, uv[0], uv[1]);
        long uv1 = packUv(materialInfo, uv[0], uv[3]);
        long uv2 = packUv(materialInfo, uv[2], uv[3]);
        long uv3 = packUv(materialInfo, uv[2], uv[1]);
        return new BakedQuad(vertices[0], vertices[1], vertices[2], vertices[3], uv0, uv1, uv2, uv3, direction, materialInfo);
    }

    private static float[] uvForFace(Box box, Direction direction) {
        // Maps the face's extent onto the sprite, with v counted from the top. For example, the
        // south side of the front step (x 0..16, y 0..8) takes u 0..16 and v 8..16, the lower half
        // of the texture.
        return switch (direction) {
            case NORTH -> new float[]{16 - box.maxX(), 16 - box.maxY(), 16 - box.minX(), 16 - box.minY()};
            case SOUTH -> new float[]{box.minX(), 16 - box.maxY(), box.maxX(), 16 - box.minY()};
            case EAST -> new float[]{16 - box.maxZ(), 16 - box.maxY(), 16 - box.minZ(), 16 - box.minY()};
            case WEST -> new float[]{box.minZ(), 16 - box.maxY(), box.maxZ(), 16 - box.minY()};
            case DOWN -> new float[]{box.minX(), 16 - box.maxZ(), box.maxX(), 16 - box.minZ()};
            case UP -> new float[]{box.minX(), box.minZ(), box.maxX(), box.maxZ()};
        };
    }

    private static long packUv(BakedQuad.MaterialInfo materialInfo, float u, float v) {
        // Dividing by 16 gives a fraction of the sprite, which getU and getV turn into atlas
        // coordinates before packing.
        return UVPair.pack(materialInfo.sprite().getU(u / 16.0f), materialInfo.sprite().getV(v / 16.0f));
    }

    private record CacheKey(Identifier material, Direction facing, int stage) {
    }

    private record Box(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    }

    private record FaceMaterials(EnumMap<Direction, List<BakedQuad.MaterialInfo>> byFace, Material.Baked particle) {
        private List<BakedQuad.MaterialInfo> face(Direction direction) {
            return byFace.get(direction);
        }
    }

    /**
     * All quads are returned only for the null query, so none is tied to a cull face and
     * neighbouring blocks hide none of them.
     */
    private record SimplePart(List<BakedQuad> quads, Material.Baked particleMaterial) implements BlockStateModelPart {
        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            return direction == null ? quads : List.of();
        }

        @Override
        public boolean useAmbientOcclusion() {
            return true;
        }

        @Override
        public int materialFlags() {
            // ORs together the flags of every quad, so the part reports any flag that any of its
            // material infos carries.
            int flags = 0;
            for (BakedQuad quad : quads) {
                flags |= quad.materialInfo().flags();
            }
            return flags;
        }
    }
}
