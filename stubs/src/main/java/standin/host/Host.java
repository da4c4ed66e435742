// Stand-in for the NeoForge loader and an integrated single-player game: loads the mod, runs a server and a client in one process.
package standin.host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private final Path gameDir;
    private final Consumer<String> echo;
    private final List<String> output = new ArrayList<>();
    private final IEventBus modBus = BusBuilder.builder().build();
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player;
    private final Minecraft minecraft;
    private final ClientLevel clientLevel = new ClientLevel();
    private final LocalPlayer localPlayer;

    private Host(Path gameDir, Consumer<String> echo) {
        this.gameDir = gameDir;
        this.echo = echo;
        bootstrapVanilla();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        PayloadRegistrar.reset();
        List<String> modIds = loadMods();
        Language.load(modIds, "en_us");
        for (ResourceKey<? extends Registry<?>> key : BuiltInRegistries.keysInOrder()) {
            modBus.post(new RegisterEvent(key));
        }
        ConfigTracker.loadConfigs(ModConfig.Type.COMMON, gameDir.resolve("config"), modBus);
        ConfigTracker.loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"), modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());

        minecraft = new Minecraft(gameDir.toFile());
        minecraft.level = clientLevel;
        localPlayer = new LocalPlayer(clientLevel, closing -> closeFromClient());
        clientLevel.players().add(localPlayer);
        minecraft.player = localPlayer;
        minecraft.gameMode = new MultiPlayerGameMode(this::clickFromClient);
        ClientScreens.load(modBus);
        ClientRendering.load(modBus);
        modBus.post(new RegisterClientPayloadHandlersEvent());

        player = new ServerPlayer(server.overworld());
        player.setPos(0.5D, 64.0D, 0.5D);
        server.overworld().players().add(player);
        player.connection = new Connection(this::receiveOnClient);
        PayloadRegistrar.toServerLink = (type, bytes) -> PayloadRegistrar.receive(type, bytes, true, player);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommandDispatcher()));
        HostVerbs.register(server.getCommandDispatcher(), this);
        PlayerVerbs.register(server.getCommandDispatcher(), this);
        ClientScreens.registerVerbs(server.getCommandDispatcher());
        ClientRendering.registerVerbs(server.getCommandDispatcher());
        server.reloadResources(server.getPackRepository().getSelectedIds()).join();
        WorldSave.load(this);
        sync();
    }

    private static void bootstrapVanilla() {
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(ChestBlockEntity.TYPE);
        Objects.requireNonNull(NeoForgeRegistries.CONDITION_SERIALIZERS);
    }

    public static Host start(Path gameDir, Consumer<String> echo) {
        return new Host(gameDir, echo);
    }

    public Path gameDir() {
        return gameDir;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public List<String> execute(String line) {
        return execute(line, 4);
    }

    public List<String> execute(String line, int permissionLevel) {
        output.clear();
        CommandSourceStack source = new CommandSourceStack(server, player, permissionLevel, this::print);
        try {
            server.getCommandDispatcher().execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException exception) {
            print(exception.getMessage());
        }
        sync();
        return List.copyOf(output);
    }

    public void print(String line) {
        output.add(line);
        echo.accept(line);
    }

    /**
     * Each tick runs the server side and then the client side in turn on the calling thread, while
     * an integrated game runs its server on a separate thread.
     */
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.overworld().tick();
            Movement.tick(player);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            sync();
            clientLevel.setGameTime(server.overworld().getGameTime());
            clientLevel.tickBlockEntities();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(localPlayer));
            minecraft.gui.tick();
        }
    }

    public void stop() {
        WorldSave.save(this);
        ConfigTracker.unloadAll();
    }

    // Sends what changed on the server to the client: blocks, block entities, menus, the inventory.
    public void sync() {
        server.overworld().sendChanges();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            localPlayer.getInventory().setItem(slot, decode(encode(player.getInventory().getItem(slot))));
        }
        localPlayer.getInventory().setSelectedSlot(player.getInventory().getSelectedSlot());
        Movement.copy(player, localPlayer);
        if (player.containerMenu != null && localPlayer.containerMenu != null) {
            localPlayer.containerMenu.setCarried(decode(encode(player.containerMenu.getCarried())));
        }
    }

    public void sendWorldToClient() {
        server.overworld().blockStates().forEach((pos, state) -> clientLevel.setBlock(pos, state, 0));
        for (BlockEntity blockEntity : server.overworld().blockEntityList()) {
            BlockEntity clientEntity = clientLevel.getBlockEntity(blockEntity.getBlockPos());
            if (clientEntity != null) {
                clientEntity.handleUpdateTag(ValueInput.of(blockEntity.getUpdateTag(null)));
            }
        }
    }

    private static String encode(ItemStack stack) {
        return stack.isEmpty() ? "" : ItemStack.CODEC.encode(stack).toString();
    }

    private static ItemStack decode(String json) {
        return json.isEmpty() ? ItemStack.EMPTY : ItemStack.CODEC.decode(com.google.gson.JsonParser.parseString(json));
    }

    private void receiveOnClient(Object packet) {
        switch (packet) {
            case ServerLevel.BlockUpdatePacket update -> clientLevel.setBlock(update.pos(), update.state(), 0);
            case ClientboundBlockEntityDataPacket data -> {
                BlockEntity blockEntity = clientLevel.getBlockEntity(data.pos());
                if (blockEntity != null) {
                    blockEntity.onDataPacket(null, ValueInput.of(data.tag().copy()));
                }
            }
            case ServerLevel.BlockEventPacket event -> {
                BlockState state = clientLevel.getBlockState(event.pos());
                state.getBlock().event(state, clientLevel, event.pos(), event.id(), event.data());
            }
            case ServerLevel.SoundPacket sound -> print("[sound] " + sound.sound() + " at " + sound.pos().toShortString());
            case ServerPlayer.SystemChat chat -> print("[chat] " + chat.text());
            case ServerPlayer.OpenScreen open -> {
                MenuType<?> type = BuiltInRegistries.MENU.getValue(open.menuType());
                AbstractContainerMenu menu = type.create(open.containerId(), localPlayer.getInventory(), new RegistryFriendlyByteBuf(open.extraData()));
                MenuScreens.open(menu, open.title());
                print("[screen] opened " + open.title().getString());
            }
            case ServerPlayer.CloseScreen close -> {
                localPlayer.containerMenu = null;
                minecraft.setScreen(null);
            }
            case ServerPlayer.SetSlot slot -> {
                if (localPlayer.containerMenu != null && localPlayer.containerMenu.containerId == slot.containerId()) {
                    localPlayer.containerMenu.setItem(slot.slot(), decode(slot.stackJson()));
                }
            }
            case ServerPlayer.SetData data -> {
                if (localPlayer.containerMenu != null && localPlayer.containerMenu.containerId == data.containerId()) {
                    localPlayer.containerMenu.setData(data.id(), data.value());
                }
            }
            case ServerPlayer.CustomPayload payload -> PayloadRegistrar.receive(payload.type(), payload.bytes(), false, localPlayer);
            default -> throw new IllegalStateException("Unknown packet " + packet);
        }
    }

    private void closeFromClient() {
        player.doCloseContainer();
        localPlayer.containerMenu = null;
        if (minecraft.screen != null) {
            minecraft.setScreen(null);
        }
        sync();
    }

    private void clickFromClient(int containerId, int slotId, int button, ClickType clickType) {
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, button, clickType, player);
        }
        sync();
    }

    private List<String> loadMods() {
        List<String> modIds = new ArrayList<>(List.of("minecraft"));
        try {
            Enumeration<URL> tomls = Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                String modId = modIdOf(new String(toml.openStream().readAllBytes()));
                Path root = Path.of(toml.toURI()).getParent().getParent();
                modIds.add(modId);
                ModContainer container = new ModContainer(modId, modBus);
                for (Class<?> type : classesUnder(root)) {
                    Mod mod = type.getAnnotation(Mod.class);
                    // A @Mod class is constructed whatever its dist attribute says, while NeoForge
                    // skips a mod class whose dist excludes the running side.
                    if (mod != null && mod.value().equals(modId)) {
                        construct(type, container);
                    }
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    // A subscriber class is registered only when its sides include the client, as
                    // in a client launch of NeoForge.
                    if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        subscribe(type);
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException exception) {
            throw new IllegalStateException("Cannot load mods", exception);
        }
        return modIds;
    }

    /**
     * Only the first modId line is read, so a neoforge.mods.toml with several [[mods]] entries
     * loads just its first mod, whereas NeoForge loads every entry.
     */
    private static String modIdOf(String toml) {
        for (String line : toml.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("modId")) {
                return trimmed.substring(trimmed.indexOf('"') + 1, trimmed.lastIndexOf('"'));
            }
        }
        throw new IllegalStateException("No modId in neoforge.mods.toml");
    }

    private static List<Class<?>> classesUnder(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.filter(file -> file.toString().endsWith(".class")).toList()) {
                String name = root.relativize(path).toString().replace(File.separatorChar, '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
        }
        return classes;
    }

    private void construct(Class<?> type, ModContainer container) {
        try {
            // Only the first public constructor is used, and any parameter that is not an
            // IEventBus, ModContainer or Dist gets null, where NeoForge refuses to construct a mod
            // with a parameter type it cannot supply.
            for (Constructor<?> constructor : type.getConstructors()) {
                Object[] args = Arrays.stream(constructor.getParameterTypes())
                        .map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : parameter == Dist.class ? Dist.CLIENT : null)
                        .toArray();
                constructor.newInstance(args);
                return;
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct mod class " + type.getName(), exception);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class eventType = method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            // Every listener is added at NORMAL priority and never receives cancelled events,
            // ignoring the priority and receiveCanceled set on @SubscribeEvent, which NeoForge
            // honours.
            bus.addListener(EventPriority.NORMAL, false, eventType, (Consumer<Event>) event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException(exception.getCause() != null ? exception.getCause() : exception);
                }
            });
        }
    }
}
