// Stand-in for NeoForge's RegisterItemModelsEvent: naming the codecs of item model types.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterItemModelsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> types;

    public RegisterItemModelsEvent(Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> types) {
        this.types = types;
    }

    public void register(Identifier location, MapCodec<? extends ItemModel.Unbaked> codec) {
        if (types.putIfAbsent(location, codec) != null) {
            throw new IllegalArgumentException("Duplicate item model type " + location);
        }
    }
}
