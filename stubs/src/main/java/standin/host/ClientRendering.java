// Stand-in host's client rendering side: renderer, tint and item model registration, model baking, and the /look verb.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Transparency;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.model.object.chest.ChestModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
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
import org.joml.Vector3fc;

public final class ClientRendering {
    private static final int GRASS_COLOR = 0xFF91BD59;
    private static final float PARTIAL_TICK = 1.0F;
    private static final double LOOK_RANGE = 16.0D;
    private static final Identifier DEFAULT_ITEM_MODEL_TYPE = Identifier.withDefaultNamespace("model");
    private static final Map<ModelLayerLocation, Supplier<ModelPart>> LAYERS = Map.of(ModelLayers.CHEST, ChestModel::createSingleBodyLayer);

    private static final Map<Identifier, TextureAtlas> atlases = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new LinkedHashMap<>();
    private static Map<BlockState, BlockStateModel> blockStateModels = Map.of();
    private static ItemModelResolver itemModelResolver;

    private ClientRendering() {
    }

    public static void load(IEventBus modBus) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            throw new IllegalStateException("Client rendering loads after the Minecraft client exists");
        }
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        BlockColors blockColors = minecraft.getBlockColors();
        blockColors.register(List.<BlockTintSource>of(state -> GRASS_COLOR), Blocks.GRASS_BLOCK);
        modBus.post(new RegisterColorHandlersEvent.BlockTintSources(blockColors));
        Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> itemModelTypes = new LinkedHashMap<>();
        itemModelTypes.put(DEFAULT_ITEM_MODEL_TYPE, CuboidItemModelWrapper.Unbaked.MAP_CODEC);
        modBus.post(new RegisterItemModelsEvent(itemModelTypes));

        atlases.clear();
        Map<Identifier, int[]> blockTextures = new TreeMap<>(scanTextures("block"));
        blockTextures.putAll(scanTextures("item"));
        atlases.put(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, blockTextures));
        atlases.put(Sheets.CHEST_SHEET, new TextureAtlas(Sheets.CHEST_SHEET, scanTextures("entity/chest")));
        TextureAtlas blocks = atlases.get(TextureAtlas.LOCATION_BLOCKS);
        Material.Baked missing = new Material.Baked(blocks.getSprite(TextureAtlas.MISSING));

        Map<BlockState, BlockStateModel> blockModels = new HashMap<>();
        for (Holder.Reference<Block> holder : BuiltInRegistries.BLOCK.holders()) {
            Material.Baked sprite = new Material.Baked(blocks.getSprite(holder.id().withPrefix("block/")));
            int tintIndex = blockColors.getTintSource(holder.value().defaultBlockState(), 0) == null ? -1 : 0;
            BlockStateModel model = cube(sprite, tintIndex);
            holder.value().getStateDefinition().getPossibleStates().forEach(state -> blockModels.put(state, model));
        }

        Map<Identifier, ItemModel.Unbaked> unbakedItems = new LinkedHashMap<>();
        for (Holder.Reference<Item> holder : BuiltInRegistries.ITEM.holders()) {
            Identifier id = holder.id();
            JsonObject definition = readJson("assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json");
            JsonObject model = definition == null ? defaultItemModel(holder.value(), id) : definition.getAsJsonObject("model");
            Identifier type = model.has("type") ? Identifier.parse(model.get("type").getAsString()) : DEFAULT_ITEM_MODEL_TYPE;
            MapCodec<? extends ItemModel.Unbaked> codec = itemModelTypes.get(type);
            if (codec == null) {
                throw new IllegalStateException("Unknown item model type " + type + " for item " + id);
            }
            unbakedItems.put(id, codec.decode(model));
        }
        Set<Identifier> dependencies = new TreeSet<>();
        unbakedItems.values().forEach(unbaked -> unbaked.resolveDependencies(dependencies::add));
        Map<Identifier, Material.Baked> resolvedModels = new HashMap<>();
        dependencies.forEach(model -> resolvedModels.put(model, new Material.Baked(blocks.getSprite(modelTexture(model, 0).sprite()))));
        ItemModel.BakingContext bakingContext = new ItemModel.BakingContext(resolvedModels, missing);
        Map<Identifier, ItemModel> itemModels = new LinkedHashMap<>();
        unbakedItems.forEach((id, unbaked) -> itemModels.put(id, unbaked.bake(bakingContext, new Matrix4f())));

        ModelBakery.BakingResult result = modBus.post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(blockModels, itemModels))).getBakingResult();
        blockStateModels = result.blockStateModels();
        itemModelResolver = new ItemModelResolver(result.itemStackModels(),
                new CuboidItemModelWrapper(Identifier.withDefaultNamespace("builtin/missing"), missing.sprite(), new Matrix4f(), 0));

        SpriteGetter sprites = spriteId -> {
            TextureAtlas atlas = atlases.get(spriteId.atlasLocation());
            if (atlas == null) {
                throw new IllegalArgumentException("No texture atlas " + spriteId.atlasLocation());
            }
            return atlas.getSprite(spriteId.texture());
        };
        Function<ModelLayerLocation, ModelPart> layers = layer -> {
            Supplier<ModelPart> definition = LAYERS.get(layer);
            if (definition == null) {
                throw new IllegalArgumentException("No model for layer " + layer);
            }
            return definition.get();
        };
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(layers, sprites);
        blockEntityRenderers.clear();
        providers.forEach((type, provider) -> blockEntityRenderers.put(type, provider.create(context)));
    }

    public static void registerVerbs(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("look").executes(ClientRendering::look));
    }

    private static JsonObject defaultItemModel(Item item, Identifier id) {
        JsonObject model = new JsonObject();
        model.addProperty("type", DEFAULT_ITEM_MODEL_TYPE.toString());
        model.addProperty("model", id.withPrefix(item instanceof BlockItem ? "block/" : "item/").toString());
        return model;
    }

    // A model file's texture: layer0, else all, else its first texture; a model without a file is textured by its own name.
    private static Material modelTexture(Identifier model, int depth) {
        JsonObject json = readJson("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json");
        if (json == null) {
            return new Material(model);
        }
        JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
        for (String key : List.of("layer0", "all")) {
            if (textures.has(key)) {
                return new Material(Identifier.parse(textures.get(key).getAsString()));
            }
        }
        for (Map.Entry<String, JsonElement> entry : textures.entrySet()) {
            if (!entry.getValue().getAsString().startsWith("#")) {
                return new Material(Identifier.parse(entry.getValue().getAsString()));
            }
        }
        return json.has("parent") && depth < 16 ? modelTexture(Identifier.parse(json.get("parent").getAsString()), depth + 1) : new Material(TextureAtlas.MISSING);
    }

    private static JsonObject readJson(String resource) {
        try (InputStream in = ClientRendering.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read " + resource, exception);
        }
    }

    // Every assets/<ns>/textures/<directory>/**.png on the classpath, named <ns>:<directory>/<path>, with its width and height.
    private static Map<Identifier, int[]> scanTextures(String directory) {
        Map<Identifier, int[]> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClientRendering.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                Path root = "jar".equals(uri.getScheme()) ? jarFileSystem(uri).getPath("assets") : Path.of(uri);
                try (Stream<Path> namespaces = Files.list(root)) {
                    for (Path namespace : namespaces.toList()) {
                        Path textures = namespace.resolve("textures");
                        Path dir = textures.resolve(directory);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(path -> path.toString().endsWith(".png")).toList()) {
                                String name = textures.relativize(file).toString().replace('\\', '/');
                                found.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), name.substring(0, name.length() - 4)), pngSize(file));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot list textures in " + directory, exception);
        }
        return found;
    }

    private static FileSystem jarFileSystem(URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException exception) {
            return FileSystems.getFileSystem(uri);
        }
    }

    private static int[] pngSize(Path file) throws IOException {
        byte[] header;
        try (InputStream in = Files.newInputStream(file)) {
            header = in.readNBytes(24);
        }
        if (header.length < 24 || (header[0] & 0xFF) != 0x89 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
            throw new IOException("Not a PNG image: " + file);
        }
        return new int[] {readInt(header, 16), readInt(header, 20)};
    }

    private static int readInt(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) << 24 | (bytes[at + 1] & 0xFF) << 16 | (bytes[at + 2] & 0xFF) << 8 | bytes[at + 3] & 0xFF;
    }

    private static BlockStateModel cube(Material.Baked sprite, int tintIndex) {
        BakedQuad.MaterialInfo material = BakedQuad.MaterialInfo.of(sprite, Transparency.NONE, tintIndex, true, 0, true);
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction face : Direction.values()) {
            float[] c = switch (face) {
                case DOWN -> new float[] {0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1};
                case UP -> new float[] {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0};
                case NORTH -> new float[] {1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0};
                case SOUTH -> new float[] {0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1};
                case WEST -> new float[] {0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1};
                case EAST -> new float[] {1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0};
            };
            TextureAtlasSprite s = sprite.sprite();
            quads.add(new BakedQuad(new Vector3f(c[0], c[1], c[2]), new Vector3f(c[3], c[4], c[5]), new Vector3f(c[6], c[7], c[8]), new Vector3f(c[9], c[10], c[11]),
                    UVPair.pack(s.getU(0), s.getV(0)), UVPair.pack(s.getU(0), s.getV(1)), UVPair.pack(s.getU(1), s.getV(1)), UVPair.pack(s.getU(1), s.getV(0)), face, material));
        }
        return new CubeModel(List.copyOf(quads), sprite);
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
            return true;
        }

        @Override
        public int materialFlags() {
            return quads.stream().mapToInt(quad -> quad.materialInfo().flags()).reduce(0, (a, b) -> a | b);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int look(CommandContext<CommandSourceStack> ctx) {
        Consumer<String> out = line -> ctx.getSource().sendSuccess(() -> Component.literal(line), false);
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft == null ? null : minecraft.level;
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (level == null || player == null || itemModelResolver == null) {
            ctx.getSource().sendFailure(Component.literal("Nothing to look at: no client level, player or baked models"));
            return 0;
        }
        Vec3 eye = player.position();
        out.accept("Frame from " + eye + " at partial tick " + fmt(PARTIAL_TICK) + ", within " + fmt(LOOK_RANGE) + " blocks:");
        CameraRenderState camera = new CameraRenderState();
        camera.pos = eye;
        int drawn = 0;

        List<BlockEntity> blockEntities = new ArrayList<>(level.blockEntityList());
        blockEntities.sort(Comparator.comparing(BlockEntity::getBlockPos));
        for (BlockEntity blockEntity : blockEntities) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
            if (renderer == null || blockEntity.isRemoved() || !inRange(blockEntity.getBlockPos(), eye)) {
                continue;
            }
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, state, PARTIAL_TICK, eye, null);
            SubmitNodeCollector collector = new SubmitNodeCollector();
            renderer.submit(state, new PoseStack(), collector, camera);
            String where = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()) + " at " + pos(blockEntity.getBlockPos());
            if (collector.submits().isEmpty()) {
                out.accept(where + ": submitted nothing");
            }
            for (SubmitNodeCollector.ModelSubmit submit : collector.submits()) {
                Vector3f front = submit.pose().transformDirection(new Vector3f(0.0F, 0.0F, 1.0F));
                Direction facing = Arrays.stream(Direction.values())
                        .max(Comparator.comparingDouble(d -> front.x * d.getStepX() + front.y * d.getStepY() + front.z * d.getStepZ())).orElseThrow();
                String pose = submit.partXRotations().entrySet().stream().filter(e -> e.getValue() != 0.0F)
                        .map(e -> e.getKey() + " " + fmt(Math.toDegrees(e.getValue())) + "°").collect(Collectors.joining(", "));
                out.accept(where + ": model " + submit.model().getClass().getSimpleName() + ", texture " + submit.sprite().name()
                        + " (" + submit.sprite().atlasLocation() + " " + submit.sprite().width() + "x" + submit.sprite().height() + ")"
                        + ", facing " + facing + ", " + (submit.model() instanceof ChestModel ? "lid openness " : "state ") + fmt(submit.state())
                        + (pose.isEmpty() ? "" : " (" + pose + ")") + ", light block " + LightCoordsUtil.block(submit.lightCoords())
                        + " sky " + LightCoordsUtil.sky(submit.lightCoords()) + (submit.crumblingOverlay() == null ? "" : ", breaking " + submit.crumblingOverlay().progress()));
                drawn++;
            }
        }

        List<Map.Entry<BlockPos, BlockState>> blocks = new ArrayList<>(level.blockStates().entrySet());
        blocks.sort(Map.Entry.comparingByKey());
        BlockColors blockColors = minecraft.getBlockColors();
        for (Map.Entry<BlockPos, BlockState> entry : blocks) {
            BlockPos pos = entry.getKey();
            BlockState state = entry.getValue();
            if (!(blockStateModels.get(state) instanceof DynamicBlockStateModel model) || !inRange(pos, eye)) {
                continue;
            }
            RandomSource random = RandomSource.create(pos.hashCode());
            List<BlockStateModelPart> parts = new ArrayList<>();
            model.collectParts(level, pos, state, random, parts);
            List<BakedQuad> quads = new ArrayList<>();
            for (BlockStateModelPart part : parts) {
                for (Direction direction : Direction.values()) {
                    quads.addAll(part.getQuads(direction));
                }
                quads.addAll(part.getQuads(null));
            }
            Vector3f min = new Vector3f(Float.MAX_VALUE);
            Vector3f max = new Vector3f(-Float.MAX_VALUE);
            quads.forEach(quad -> corners(quad).forEach(corner -> {
                min.min(corner);
                max.max(corner);
            }));
            out.accept(state + " at " + pos(pos) + ": model " + model.getClass().getSimpleName() + ", key " + model.createGeometryKey(level, pos, state, random)
                    + ", " + parts.size() + " part(s), " + quads.size() + " quads" + (quads.isEmpty() ? "" : ", bounds " + vec(min) + " to " + vec(max))
                    + ", particle " + model.particleMaterial(level, pos, state).sprite().name() + ", flags " + flags(model.materialFlags(level, pos, state))
                    + ", ao " + parts.stream().allMatch(BlockStateModelPart::useAmbientOcclusion));
            for (int i = 0; i < quads.size(); i++) {
                BakedQuad quad = quads.get(i);
                BakedQuad.MaterialInfo material = quad.materialInfo();
                String tint = "untinted";
                if (material.tintIndex() >= 0) {
                    BlockTintSource source = blockColors.getTintSource(state, material.tintIndex());
                    tint = "tint " + material.tintIndex() + " " + (source == null ? "(no source)" : String.format("#%08x", source.colorInWorld(state, level, pos)));
                }
                Vector3f qmin = new Vector3f(Float.MAX_VALUE);
                Vector3f qmax = new Vector3f(-Float.MAX_VALUE);
                corners(quad).forEach(corner -> {
                    qmin.min(corner);
                    qmax.max(corner);
                });
                out.accept("  quad " + i + " " + quad.direction() + " " + vec(qmin) + " to " + vec(qmax) + ", sprite " + material.sprite().name()
                        + " uv " + uvRange(quad, material.sprite()) + ", " + tint);
            }
            drawn++;
        }

        ItemStack held = player.getMainHandItem();
        if (!held.isEmpty()) {
            out.accept("Held item " + held + ":");
            for (ItemDisplayContext displayContext : List.of(ItemDisplayContext.GUI, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND)) {
                ItemStackRenderState renderState = new ItemStackRenderState();
                itemModelResolver.appendItemLayers(renderState, held, displayContext, level, player, 0);
                out.accept("  " + (displayContext == ItemDisplayContext.GUI ? "in GUI" : "in hand") + ": " + renderState.layers().size() + " layer(s), from "
                        + renderState.modelIdentity().stream().map(element -> element.getClass().getSimpleName()).collect(Collectors.joining(" > ")));
                List<ItemStackRenderState.LayerRenderState> layers = renderState.layers();
                for (int i = 0; i < layers.size(); i++) {
                    ItemStackRenderState.LayerRenderState layer = layers.get(i);
                    out.accept("    layer " + i + ": model " + layer.model + ", sprite " + layer.sprite.name() + ", offset " + vec(layer.transform.getTranslation(new Vector3f()))
                            + (layer.tintLayers > 0 ? ", " + layer.tintLayers + " tint layer(s)" : ""));
                }
            }
            drawn++;
        }
        if (drawn == 0) {
            out.accept("Nothing to draw.");
        }
        return drawn;
    }

    private static boolean inRange(BlockPos pos, Vec3 eye) {
        double dx = pos.getX() + 0.5D - eye.x;
        double dy = pos.getY() + 0.5D - eye.y;
        double dz = pos.getZ() + 0.5D - eye.z;
        return dx * dx + dy * dy + dz * dz <= LOOK_RANGE * LOOK_RANGE;
    }

    private static List<Vector3fc> corners(BakedQuad quad) {
        return List.of(quad.position0(), quad.position1(), quad.position2(), quad.position3());
    }

    // The quad's texture rectangle in the sprite's own pixels (0..16 for the whole sprite).
    private static String uvRange(BakedQuad quad, TextureAtlasSprite sprite) {
        float[] u = new float[4];
        float[] v = new float[4];
        long[] packed = {quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3()};
        for (int i = 0; i < 4; i++) {
            u[i] = (UVPair.unpackU(packed[i]) * sprite.atlasWidth() - sprite.x()) / sprite.width() * 16.0F;
            v[i] = (UVPair.unpackV(packed[i]) * sprite.atlasHeight() - sprite.y()) / sprite.height() * 16.0F;
        }
        return fmt(Math.min(Math.min(u[0], u[1]), Math.min(u[2], u[3]))) + "," + fmt(Math.min(Math.min(v[0], v[1]), Math.min(v[2], v[3])))
                + "-" + fmt(Math.max(Math.max(u[0], u[1]), Math.max(u[2], u[3]))) + "," + fmt(Math.max(Math.max(v[0], v[1]), Math.max(v[2], v[3])));
    }

    private static String flags(int flags) {
        List<String> names = new ArrayList<>();
        if ((flags & BakedQuad.MaterialInfo.FLAG_TINTED) != 0) {
            names.add("tinted");
        }
        if ((flags & BakedQuad.MaterialInfo.FLAG_EMISSIVE) != 0) {
            names.add("emissive");
        }
        return names.isEmpty() ? "none" : String.join("+", names);
    }

    private static String pos(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static String vec(Vector3fc v) {
        return "(" + fmt(v.x()) + ", " + fmt(v.y()) + ", " + fmt(v.z()) + ")";
    }

    private static String fmt(Object value) {
        if (!(value instanceof Number number)) {
            return String.valueOf(value);
        }
        double rounded = Math.round(number.doubleValue() * 1000.0D) / 1000.0D;
        return BigDecimal.valueOf(rounded == 0.0D ? 0.0D : rounded).stripTrailingZeros().toPlainString();
    }
}
