// Stand-in for FML's ConfigTracker: registers mod configs and loads them from config/<modid>-<type>.toml.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfigTracker {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ConfigTracker() {
    }

    public static synchronized ModConfig register(String modId, ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId);
        for (ModConfig existing : CONFIGS) {
            if (existing.getFileName().equals(config.getFileName())) {
                if (existing.getSpec() != spec) {
                    throw new IllegalStateException("Config file " + config.getFileName() + " is already registered");
                }
                return existing;
            }
        }
        CONFIGS.add(config);
        return config;
    }

    /**
     * Each matching config is loaded once and no file watcher is set up, so no Reloading event
     * ever follows, whereas NeoForge watches config files and posts Reloading when they change.
     */
    public static void loadConfigs(ModConfig.Type type, Path configDir, IEventBus modBus) {
        for (ModConfig config : configsOf(type)) {
            Path file = configDir.resolve(config.getFileName());
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync()
                    .preserveInsertionOrder()
                    .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                    .writingMode(WritingMode.REPLACE)
                    .build();
            try {
                data.load();
            } catch (ParsingException e) {
                throw new IllegalStateException("Failed to read config file " + file, e);
            }
            if (config.getSpec().correct(data) > 0) {
                data.save();
            }
            config.getSpec().acceptConfig(data);
            config.setLoadedConfig(new ModConfig.LoadedConfig(data, file));
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    public static void unloadAll() {
        for (ModConfig config : configsOf(null)) {
            config.getSpec().acceptConfig(null);
            ModConfig.LoadedConfig loaded = config.getLoadedConfig();
            if (loaded != null) {
                loaded.config().close();
            }
            config.setLoadedConfig(null);
        }
    }

    private static synchronized List<ModConfig> configsOf(ModConfig.Type type) {
        List<ModConfig> result = new ArrayList<>();
        for (ModConfig config : CONFIGS) {
            if (type == null || config.getType() == type) {
                result.add(config);
            }
        }
        return result;
    }
}
