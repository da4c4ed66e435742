/*
 * Client screen for the sorting chest menu. It draws a 194×222 background from a 256×256 texture,
 * the labels, a one-line status for the last transfer, and a 5×5 info button whose tooltip lists
 * routing diagnostics. Every value shown comes from getters on SortingChestMenu. The tooltip is
 * rebuilt on every render pass, and the status text, colour and warning mark are recomputed in
 * extractLabels each frame, so they follow menu updates while the screen is open. Result names
 * become translation keys by lowercasing them.
 */
package net.raldafen.sokosort.client.screen;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.raldafen.sokosort.menu.SortingChestMenu;

public class SortingChestScreen extends AbstractContainerScreen<SortingChestMenu> {
    private static final Identifier BACKGROUND =
            Identifier.fromNamespaceAndPath("sokosort", "textures/gui/container/sorting_chest.png");

    /**
     * The background is blitted from a 256×256 texture, so the image size must stay within it.
     */
    private static final int IMAGE_WIDTH = 194;
    private static final int IMAGE_HEIGHT = 222;
    /**
     * Colours are ARGB with an opaque alpha byte.
     */
    private static final int LABEL_COLOR = 0xFF404040;
    private static final int MOVED_COLOR = 0xFF2E7D32;
    private static final int ISOLATED_COLOR = 0xFFB26A00;
    private static final int WAITING_COLOR = 0xFF8A6D00;
    private static final int BLOCKED_COLOR = 0xFFB02020;
    private static final int WARNING_COLOR = 0xFFB02020;
    /**
     * The right-aligned status ends this many pixels from the image's right edge.
     */
    private static final int STATUS_RIGHT_PADDING = 8;
    private static final int WARNING_MARK_GAP = 3;
    private static final int INFO_BUTTON_X = 3;
    private static final int INFO_BUTTON_Y = 3;
    private static final int INFO_BUTTON_WIDTH = 5;
    private static final int INFO_BUTTON_HEIGHT = 5;

    private Button infoButton;

    public SortingChestScreen(SortingChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, IMAGE_WIDTH, IMAGE_HEIGHT);
        // The player inventory label lines up with the input column and sits 11 pixels above the
        // first player slot row; the status line reuses this y.
        this.inventoryLabelX = SortingChestMenu.INPUT_X;
        this.inventoryLabelY = SortingChestMenu.PLAYER_INVENTORY_Y - 11;
    }

    @Override
    protected void init() {
        super.init();
        // Clamps the centred position so a window narrower or shorter than the image keeps the
        // top-left corner on screen. Example: a 180-pixel-wide window gives leftPos (180-194)/2 =
        // -7, which becomes 0.
        this.leftPos = Math.max(0, this.leftPos);
        this.topPos = Math.max(0, this.topPos);
        // The click handler is empty; the button exists only to carry the diagnostics tooltip.
        infoButton = addRenderableWidget(Button.builder(Component.translatable("screen.sokosort.sorting_chest.info_button"), button -> {})
                .bounds(leftPos + INFO_BUTTON_X, topPos + INFO_BUTTON_Y, INFO_BUTTON_WIDTH, INFO_BUTTON_HEIGHT)
                .tooltip(Tooltip.create(diagnosticsTooltip()))
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // infoButton is null until init runs. Rebuilding the tooltip each render keeps the numbers
        // current.
        if (infoButton != null) {
            infoButton.setTooltip(Tooltip.create(diagnosticsTooltip()));
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Draws the imageWidth×imageHeight region starting at the texture's top-left corner, with
        // 256×256 given as the texture size.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0.0f, 0.0f, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The isolation heading shares the title's y and starts at the menu's isolation column.
        graphics.text(font, Component.translatable("screen.sokosort.sorting_chest.isolation"),
                SortingChestMenu.ISOLATE_X, titleLabelY, LABEL_COLOR, false);

        String result = menu.getLastTransferResultName();
        Component status = Component.translatable("screen.sokosort.sorting_chest.status", resultText(result));
        // Right-aligns the status. Example: a 60-pixel-wide status gives statusX = 194 - 8 - 60 =
        // 126.
        int statusX = imageWidth - STATUS_RIGHT_PADDING - font.width(status);
        graphics.text(font, status, statusX, inventoryLabelY, resultColor(result), false);
        // The "!" is drawn WARNING_MARK_GAP pixels left of the status text whenever the last route
        // search was limited or met an unloaded chunk.
        if (menu.wasLastRouteSearchLimited() || menu.wasLastRouteUnloadedChunkSeen()) {
            graphics.text(font, "!", statusX - WARNING_MARK_GAP - font.width("!"), inventoryLabelY, WARNING_COLOR, false);
        }
    }

    /**
     * Builds the text from current menu values: a heading, then one translated line per value,
     * joined with newline strings.
     */
    private Component diagnosticsTooltip() {
        MutableComponent tooltip = Component.translatable("screen.sokosort.sorting_chest.diagnostics");
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.last_transfer",
                resultText(menu.getLastTransferResultName())));
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.inputs_checked",
                menu.getLastRouteInputStacksChecked()));
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.candidates",
                menu.getLastRouteCandidateCount()));
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.visited_nodes",
                menu.getLastRouteVisitedNodes()));
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.node_limit",
                yesNo(menu.wasLastRouteSearchNodeLimited())));
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.distance_limit",
                yesNo(menu.wasLastRouteSearchDistanceLimited())));
        tooltip.append("\n").append(Component.translatable("screen.sokosort.sorting_chest.unloaded_chunk",
                yesNo(menu.wasLastRouteUnloadedChunkSeen())));
        return tooltip;
    }

    private static Component resultText(String result) {
        return Component.translatable("screen.sokosort.sorting_chest.result." + result.toLowerCase(Locale.ROOT));
    }

    private static Component yesNo(boolean value) {
        return Component.translatable(value ? "screen.sokosort.sorting_chest.yes" : "screen.sokosort.sorting_chest.no");
    }

    private static int resultColor(String result) {
        // Any result name not listed uses the plain label colour; BLOCKED and JAMMED share the
        // same red as the warning mark.
        return switch (result) {
            case "MOVED" -> MOVED_COLOR;
            case "ISOLATED" -> ISOLATED_COLOR;
            case "WAITING" -> WAITING_COLOR;
            case "BLOCKED", "JAMMED" -> BLOCKED_COLOR;
            default -> LABEL_COLOR;
        };
    }
}
