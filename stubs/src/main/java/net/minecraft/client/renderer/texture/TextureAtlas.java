// Stand-in for Minecraft's TextureAtlas: stitches textures (by size) into rows of one sheet; unknown names get the missing sprite.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");

    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(Identifier location, Map<Identifier, int[]> sizes) {
        Map<Identifier, int[]> all = new LinkedHashMap<>(sizes);
        all.putIfAbsent(MISSING, new int[] {16, 16});
        List<Identifier> order = new ArrayList<>(all.keySet());
        order.sort(Comparator.<Identifier>comparingInt(id -> -all.get(id)[1]).thenComparing(Comparator.naturalOrder()));
        // The sheet is at least 256 wide with no power-of-two rounding or mipmap padding, so UVs
        // differ from Minecraft's stitcher.
        int width = Math.max(256, all.values().stream().mapToInt(size -> size[0]).max().orElse(16));
        Map<Identifier, int[]> placed = new LinkedHashMap<>();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (Identifier id : order) {
            int[] size = all.get(id);
            if (x + size[0] > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            placed.put(id, new int[] {x, y});
            x += size[0];
            rowHeight = Math.max(rowHeight, size[1]);
        }
        int height = y + rowHeight;
        placed.forEach((id, at) -> sprites.put(id, new TextureAtlasSprite(location, id, at[0], at[1], all.get(id)[0], all.get(id)[1], width, height)));
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        TextureAtlasSprite sprite = sprites.get(name);
        return sprite == null ? sprites.get(MISSING) : sprite;
    }
}
