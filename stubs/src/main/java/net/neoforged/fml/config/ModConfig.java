// Stand-in for FML's ModConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    /**
     * Only COMMON and CLIENT exist here, while NeoForge also has SERVER and STARTUP config types.
     */
    public enum Type {
        COMMON, CLIENT;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public record LoadedConfig(CommentedFileConfig config, Path path) {
        public void save() {
            config.save();
        }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;
    private final String fileName;
    private volatile LoadedConfig loadedConfig;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = modId + "-" + type.extension() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public LoadedConfig getLoadedConfig() {
        return loadedConfig;
    }

    void setLoadedConfig(LoadedConfig loadedConfig) {
        this.loadedConfig = loadedConfig;
    }
}
