// Stand-in for Minecraft's block state text form: id[property=value,...].
package standin.host;

import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

final class BlockStateText {
    private BlockStateText() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static String format(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        if (state.getValues().isEmpty()) {
            return id;
        }
        return id + state.getValues().entrySet().stream()
                .map(entry -> entry.getKey().getName() + "=" + ((Property) entry.getKey()).getName((Comparable) entry.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static BlockState parse(String text) {
        int bracket = text.indexOf('[');
        // Reads no #tag form, which Minecraft's block state argument also accepts.
        Identifier id = Identifier.tryParse(bracket < 0 ? text : text.substring(0, bracket));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block type '" + text + "'");
        }
        BlockState state = block.defaultBlockState();
        if (bracket < 0) {
            return state;
        }
        if (!text.endsWith("]")) {
            throw new IllegalArgumentException("Expected closing ] for block state properties");
        }
        String body = text.substring(bracket + 1, text.length() - 1);
        for (String pair : body.isEmpty() ? new String[0] : body.split(",")) {
            String[] parts = pair.split("=", 2);
            // A repeated property is accepted and the later value wins, whereas Minecraft's parser
            // rejects setting a property twice.
            Property property = block.getStateDefinition().getProperty(parts[0].trim());
            if (property == null || parts.length < 2) {
                throw new IllegalArgumentException("Block " + id + " does not have property '" + parts[0] + "'");
            }
            Optional<Comparable> value = property.getValue(parts[1].trim());
            if (value.isEmpty()) {
                throw new IllegalArgumentException("Block " + id + " does not accept '" + parts[1] + "' for " + parts[0] + " property");
            }
            state = state.setValue(property, value.get());
        }
        return state;
    }
}
