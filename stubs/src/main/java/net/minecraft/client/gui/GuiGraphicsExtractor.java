// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws, at GUI coordinates after the pose.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public enum Kind { TEXT, ITEM, FILL, IMAGE, REGION }

    public record Drawn(Kind kind, int x, int y, int width, int height, String text, int color, Object owner) {
    }

    public record TooltipView(int x, int y, List<String> lines) {
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();
    private Object owner;
    private TooltipView tooltip;

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Records the text instead of drawing it and ignores the shadow flag, where Minecraft
        // draws a shadow when it is set; a fully transparent colour draws nothing.
        if (text == null || (color >>> 24) == 0) {
            return;
        }
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        float scale = pose.m00();
        int[] clip = scissors.peek();
        int left = Math.round(at.x);
        StringBuilder visible = new StringBuilder();
        int cursor = 0;
        // Clips whole characters: a glyph is kept only if its horizontal middle lies inside the
        // top scissor box, and the line is dropped if its vertical middle lies outside, where
        // Minecraft's scissor clips pixels. With scale 1, x 0, a box from 0 to 10 and 6-wide
        // glyphs, the middles fall at 3, 9 and 15, so only the first two characters are kept.
        for (int i = 0; i < text.length(); i++) {
            int glyph = font.width(String.valueOf(text.charAt(i)));
            float middle = at.x + (cursor + glyph / 2.0f) * scale;
            if (clip == null || middle >= clip[0] && middle < clip[2]) {
                if (visible.isEmpty()) {
                    left = Math.round(at.x + cursor * scale);
                }
                visible.append(text.charAt(i));
            }
            cursor += glyph;
        }
        float middleY = at.y + font.lineHeight * scale / 2.0f;
        if (visible.isEmpty() || clip != null && (middleY < clip[1] || middleY >= clip[3])) {
            return;
        }
        String shown = visible.toString();
        record(Kind.TEXT, left, Math.round(at.y), Math.round(font.width(shown) * scale), Math.round(font.lineHeight * scale), shown, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color, boolean shadow) {
        int lineY = y;
        for (String line : font.split(text.getString(), width)) {
            text(font, line, x, lineY, color, shadow);
            lineY += font.lineHeight;
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(Math.min(x1, x2), Math.min(y1, y2), new Vector2f());
        Vector2f to = pose.transformPosition(Math.max(x1, x2), Math.max(y1, y2), new Vector2f());
        area(Kind.FILL, from, to, String.format("#%08X", color), color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + width, y + height, new Vector2f());
        area(Kind.IMAGE, from, to, texture + " uv " + (int) u + "," + (int) v + " of " + textureWidth + "x" + textureHeight, 0xFFFFFFFF);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + width, y + height, new Vector2f());
        area(Kind.IMAGE, from, to, sprite.toString(), 0xFFFFFFFF);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + 16, y + 16, new Vector2f());
        area(Kind.ITEM, from, to, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 0xFFFFFFFF);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countString) {
        if (stack.isEmpty()) {
            return;
        }
        String count = countString != null ? countString : stack.getCount() == 1 ? null : String.valueOf(stack.getCount());
        // Draws only the count, where Minecraft also draws the durability bar and cooldown
        // overlay.
        if (count != null) {
            text(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
        }
    }

    public void region(int x, int y, int width, int height) {
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + width, y + height, new Vector2f());
        area(Kind.REGION, from, to, "", 0);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        int[] box = {Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y)};
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(box[0], outer[0]), Math.max(box[1], outer[1]), Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        }
        scissors.push(box);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = new TooltipView(x, y, List.of(text.getString().split("\n", -1)));
    }

    public void drawAs(Object owner, Runnable drawing) {
        Object previous = this.owner;
        this.owner = owner;
        try {
            drawing.run();
        } finally {
            this.owner = previous;
        }
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public TooltipView tooltip() {
        return tooltip;
    }

    private void area(Kind kind, Vector2f from, Vector2f to, String text, int color) {
        int x1 = Math.round(from.x);
        int y1 = Math.round(from.y);
        int x2 = Math.round(to.x);
        int y2 = Math.round(to.y);
        int[] clip = scissors.peek();
        if (clip != null) {
            x1 = Math.max(x1, clip[0]);
            y1 = Math.max(y1, clip[1]);
            x2 = Math.min(x2, clip[2]);
            y2 = Math.min(y2, clip[3]);
        }
        if (x2 > x1 && y2 > y1) {
            record(kind, x1, y1, x2 - x1, y2 - y1, text, color);
        }
    }

    private void record(Kind kind, int x, int y, int width, int height, String text, int color) {
        drawn.add(new Drawn(kind, x, y, width, height, text, color, owner));
    }
}
