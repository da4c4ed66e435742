/*
 * Holds the client-side filter screen setting and keeps a handle on its loaded config so the value
 * can be saved back after it changes at runtime. The static block builds SPEC, and onLoad captures
 * the config whose spec is SPEC.
 */
package net.raldafen.sokosort.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "sokosort")
public final class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue TAG_DISPLAY_MODE;
    public static final ModConfigSpec SPEC;

    private static net.neoforged.fml.config.ModConfig config;

    private ClientConfig() {
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Config events fire for every config of the mod, so the spec is compared by identity to
        // keep only this one.
        if (event.getConfig().getSpec() == SPEC) {
            config = event.getConfig();
        }
    }

    /**
     * Does nothing until onLoad has captured a config that has loaded data.
     */
    public static void save() {
        if (config != null && config.getLoadedConfig() != null) {
            config.getLoadedConfig().save();
        }
    }

    static {
        BUILDER.push("filterScreen");
        TAG_DISPLAY_MODE = BUILDER
                .comment("Filter tag display mode: 0=full, 1=end, 2=scroll.")
                .defineInRange("tagDisplayMode", 0, 0, 2);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
