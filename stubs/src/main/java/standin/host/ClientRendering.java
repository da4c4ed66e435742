// Stand-in host's client rendering side: renderer, tint and item model registration, model baking, and the /look verb.
package standin.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Transparency;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.model.object.chest.ChestModel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.model.DynamicBlockStateModel;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientRendering {
    private static final DecimalFormat FMT = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ROOT));
    private static final Identifier MODEL_TYPE = Identifier.withDefaultNamespace("model");
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private static Map<BlockState, BlockStateModel> blockModels = Map.of();
    private static ItemModelResolver itemModels;

    private ClientRendering() {
    }

    public static void load(IEventBus modBus) {
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        var colors = Minecraft.getInstance().getBlockColors();
        // Grass gets one fixed colour in every place, whereas Minecraft tints grass by biome.
        colors.register(List.<BlockTintSource>of(state -> 0xFF91BD59), Blocks.GRASS_BLOCK);
        modBus.post(new RegisterColorHandlersEvent.BlockTintSources(colors));
        Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> types = new HashMap<>(Map.of(MODEL_TYPE, CuboidItemModelWrapper.Unbaked.MAP_CODEC));
        modBus.post(new RegisterItemModelsEvent(types));

        var textures = textures();
        var blocks = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, textures);
        var chests = new TextureAtlas(Sheets.CHEST_SHEET, textures);
        var missing = new Material.Baked(blocks.getSprite(TextureAtlas.MISSING));
        Map<BlockState, BlockStateModel> baked = new HashMap<>();
        for (var holder : BuiltInRegistries.BLOCK.holders()) {
            // Every block gets a plain cube with the texture block/<id>, and blockstate and block
            // model JSON files are never read, unlike Minecraft, which builds models from those
            // files.
            var model = cube(new Material.Baked(blocks.getSprite(holder.id().withPrefix("block/"))), colors.getTintSource(holder.value().defaultBlockState(), 0) == null ? -1 : 0);
            // All states of a block share one model, so no property changes the geometry or
            // texture.
            holder.value().getStateDefinition().getPossibleStates().forEach(state -> baked.put(state, model));
        }
        Map<Identifier, Material.Baked> resolved = new HashMap<>();
        var context = new ItemModel.BakingContext(resolved, missing);
        Map<Identifier, ItemModel> items = new LinkedHashMap<>();
        for (var holder : BuiltInRegistries.ITEM.holders()) {
            var id = holder.id();
            var definition = json("assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json");
            var model = definition != null ? definition.getAsJsonObject("model")
                    : JsonParser.parseString("{\"model\": \"" + id.withPrefix(holder.value() instanceof BlockItem ? "block/" : "item/") + "\"}").getAsJsonObject();
            var type = model.has("type") ? Identifier.parse(model.get("type").getAsString()) : MODEL_TYPE;
            ItemModel.Unbaked unbaked = types.get(type).decode(model);
            // Each dependency becomes a single sprite, found through modelTexture, rather than a
            // full model with parents, elements and display transforms.
            unbaked.resolveDependencies(dep -> resolved.put(dep, new Material.Baked(blocks.getSprite(modelTexture(dep)))));
            items.put(id, unbaked.bake(context, new Matrix4f()));
        }

        var result = modBus.post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(baked, items))).getBakingResult();
        blockModels = result.blockStateModels();
        itemModels = new ItemModelResolver(result.itemStackModels(), new CuboidItemModelWrapper(TextureAtlas.MISSING, missing.sprite(), new Matrix4f(), 0));
        var rendererContext = new BlockEntityRendererProvider.Context(layer -> layer.equals(ModelLayers.CHEST) ? ChestModel.createSingleBodyLayer() : null,
                sprite -> (sprite.atlasLocation().equals(Sheets.CHEST_SHEET) ? chests : blocks).getSprite(sprite.texture()));
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(rendererContext)));
    }

    public static void registerVerbs(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("look").executes(ClientRendering::look));
    }

    // The model file's layer0; a model with no file is its own texture.
    private static Identifier modelTexture(Identifier model) {
        var json = json("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json");
        // Only textures.layer0 is read, and parent models and the model's elements are ignored.
        return json == null ? model : Identifier.parse(json.getAsJsonObject("textures").get("layer0").getAsString());
    }

    private static JsonObject json(String resource) {
        try (var in = ClientRendering.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    // Each assets/<ns>/textures/**.png as <ns>:<path>, with its width and height from the PNG header.
    private static Map<Identifier, int[]> textures() {
        var found = new HashMap<Identifier, int[]>();
        Minecraft.getInstance().getResourceManager().listResources("textures", id -> id.getPath().endsWith(".png")).forEach((id, resource) -> {
            try (var in = resource.open()) {
                var header = ByteBuffer.wrap(in.readNBytes(24));
                found.put(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(9, id.getPath().length() - 4)), new int[] {header.getInt(16), header.getInt(20)});
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + id, e);
            }
        });
        return found;
    }

    // A unit cube: a quad per face with the block's sprite.
    private static BlockStateModel cube(Material.Baked sprite, int tintIndex) {
        var material = BakedQuad.MaterialInfo.of(sprite, Transparency.NONE, tintIndex, true, 0, true);
        var s = sprite.sprite();
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction face : Direction.values()) {
            float f = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? 1 : 0;
            Vector3f[] v = new Vector3f[4];
            long[] uv = new long[4];
            for (int i = 0; i < 4; i++) {
                float a = i / 2;
                float b = (i + 1) / 2 % 2;
                v[i] = switch (face.getAxis()) {
                    case X -> new Vector3f(f, a, b);
                    case Y -> new Vector3f(a, f, b);
                    case Z -> new Vector3f(a, b, f);
                };
                uv[i] = UVPair.pack(s.getU(a), s.getV(b));
            }
            quads.add(new BakedQuad(v[0], v[1], v[2], v[3], uv[0], uv[1], uv[2], uv[3], face, material));
        }
        return new CubeModel(quads, sprite);
    }

    private record CubeModel(List<BakedQuad> quads, Material.Baked particleMaterial) implements BlockStateModel, BlockStateModelPart {
        @Override
        public void collectParts(RandomSource random, List<BlockStateModelPart> output) {
            output.add(this);
        }

        @Override
        public List<BakedQuad> getQuads(Direction direction) {
            return quads.stream().filter(quad -> quad.direction() == direction).toList();
        }

        @Override
        public boolean useAmbientOcclusion() {
            // Ambient occlusion is on for every cube, whereas in Minecraft it comes from each
            // model file.
            return true;
        }

        @Override
        public int materialFlags() {
            return quads.get(0).materialInfo().flags();
        }
    }

    // A frame within 16 blocks: what block entity renderers submit, the quads of wrapped block models, the held item's layers.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int look(CommandContext<CommandSourceStack> ctx) {
        List<String> out = new ArrayList<>();
        var minecraft = Minecraft.getInstance();
        var level = minecraft.level;
        var player = minecraft.player;
        Vec3 eye = player.position();
        level.blockEntityList().stream().filter(be -> !be.isRemoved() && renderers.containsKey(be.getType()) && near(be.getBlockPos(), eye))
                .sorted(Comparator.comparing(BlockEntity::getBlockPos)).forEach(be -> {
                    var renderer = (BlockEntityRenderer) renderers.get(be.getType());
                    var state = renderer.createRenderState();
                    // Extracts with a fixed partial tick of 1.0 and no crumbling overlay, so the
                    // output does not vary between frames.
                    renderer.extractRenderState(be, state, 1.0F, eye, null);
                    var collector = new SubmitNodeCollector();
                    renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
                    for (var s : collector.submits()) {
                        var front = s.pose().transformDirection(new Vector3f(0, 0, 1));
                        out.add(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + " at " + state.blockPos.toShortString() + ": model " + s.model().getClass().getSimpleName()
                                + ", texture " + s.sprite().name() + ", facing " + Direction.fromYRot(Math.toDegrees(Math.atan2(-front.x, front.z))) + ", lid openness " + FMT.format(s.state())
                                + ", light " + LightCoordsUtil.block(s.lightCoords()));
                    }
                });
        new TreeMap<>(level.blockStates()).forEach((pos, state) -> {
            if (!(blockModels.get(state) instanceof DynamicBlockStateModel model) || !near(pos, eye)) {
                return;
            }
            var parts = new ArrayList<BlockStateModelPart>();
            // Seeds the random from pos.hashCode(), whereas Minecraft seeds block model randomness
            // from the state's position seed.
            model.collectParts(level, pos, state, RandomSource.create(pos.hashCode()), parts);
            var quads = new ArrayList<BakedQuad>();
            parts.forEach(part -> Stream.concat(Arrays.stream(Direction.values()), Stream.of((Direction) null)).forEach(d -> quads.addAll(part.getQuads(d))));
            var min = new Vector3f(Float.MAX_VALUE);
            var max = new Vector3f(-Float.MAX_VALUE);
            quads.forEach(q -> List.of(q.position0(), q.position1(), q.position2(), q.position3()).forEach(v -> {
                min.min(v);
                max.max(v);
            }));
            out.add(state + " at " + pos.toShortString() + ": model " + model.getClass().getSimpleName() + ", " + quads.size() + " quads, bounds " + min.toString(FMT) + " to " + max.toString(FMT));
            for (var q : quads) {
                int index = q.materialInfo().tintIndex();
                var tint = index < 0 ? null : minecraft.getBlockColors().getTintSource(state, index);
                out.add("  quad " + q.direction() + ", sprite " + q.materialInfo().sprite().name()
                        + (tint == null ? ", untinted" : String.format(", tint #%08x", tint.colorInWorld(state, level, pos))));
            }
        });
        var held = player.getMainHandItem();
        for (var context : held.isEmpty() ? List.<ItemDisplayContext>of() : List.of(ItemDisplayContext.GUI, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND)) {
            var render = new ItemStackRenderState();
            itemModels.appendItemLayers(render, held, context, level, player, 0);
            out.add("held " + held + (context == ItemDisplayContext.GUI ? " in GUI: " : " in hand: ")
                    + render.layers().stream().map(l -> l.sprite.name().toString()).collect(Collectors.joining(", ")));
        }
        out.forEach(line -> ctx.getSource().sendSuccess(() -> Component.literal(line), false));
        return out.size();
    }

    private static boolean near(BlockPos pos, Vec3 eye) {
        return new Vec3(pos.getX() + 0.5D - eye.x, pos.getY() + 0.5D - eye.y, pos.getZ() + 0.5D - eye.z).lengthSqr() <= 256.0D;
    }
}
