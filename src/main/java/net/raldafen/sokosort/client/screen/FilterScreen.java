/*
 * Lets a player edit one block's filter rule through a container screen: the left list shows
 * either the selected slot's item and its tags or a list of presets, and the right list shows what
 * the rule currently includes or excludes. Every edit changes the local RuleState first, then
 * sendUpdate copies it into the menu and sends it to the server, and applySyncedRule replaces it
 * when the server pushes a rule for the same block. The 256x256 image is scaled down to fit small
 * windows, so drawing goes through a scaled pose and every mouse event is mapped back to unscaled
 * logical coordinates first. The list rows are placeholder buttons that only give hover and
 * tooltips, while extractLabels draws the row contents on top of them.
 */
package net.raldafen.sokosort.client.screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.raldafen.sokosort.client.BuiltInFilterPreset;
import net.raldafen.sokosort.menu.FilterMenu;
import net.raldafen.sokosort.network.packet.FilterSyncS2C;
import net.raldafen.sokosort.network.packet.FilterUpdateC2S;
import net.raldafen.sokosort.registry.ClientConfig;
import org.lwjgl.glfw.GLFW;

/**
 * The 256x256 image size passed to super drives leftPos/topPos and the scale factor that
 * updateGuiScale computes.
 */
public class FilterScreen extends AbstractContainerScreen<FilterMenu> {
    /**
     * Blitted whole in extractBackground, so the texture must be laid out on a 256x256 sheet.
     */
    private static final Identifier BACKGROUND =
            Identifier.fromNamespaceAndPath("sokosort", "textures/gui/container/filter.png");
    private static final Identifier PRIORITY_LOW_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/priority_low.png");
    private static final Identifier PRIORITY_MID_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/priority_mid.png");
    private static final Identifier PRIORITY_HIGH_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/priority_high.png");
    private static final Identifier ON_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/on.png");
    private static final Identifier OFF_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/off.png");
    private static final Identifier DELETE_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/delete.png");
    private static final Identifier COPY_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/copy.png");
    private static final Identifier PASTE_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/paste.png");
    private static final Identifier UNDO_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/undo.png");
    private static final Identifier SHOW_FULL_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/show_full.png");
    private static final Identifier SHOW_END_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/show_end.png");
    private static final Identifier SHOW_SCROLL_ICON =
            Identifier.fromNamespaceAndPath("sokosort", "textures/icon/show_scroll.png");

    /**
     * All colours are ARGB; the high byte 0xFF makes them opaque.
     */
    private static final int LABEL_COLOR = 0xFF404040;
    private static final int HELP_TEXT_COLOR = 0xFF303030;
    private static final int ENTRY_TEXT_COLOR = 0xFFFFFFFF;
    private static final int TAG_SEPARATOR_COLOR = 0xFFFF7777;
    private static final int INCLUDE_COLOR = 0xFF7CEB8D;
    private static final int EXCLUDE_COLOR = 0xFFFF7777;
    /**
     * Alpha 0x80 gives a half-transparent white wash over the selected slot.
     */
    private static final int SELECTED_COLOR = 0x80FFFFFF;
    private static final int SCROLLBAR_WIDTH = 3;
    /**
     * Works out to 101, so the bar starts one pixel past the 100 px list width and is 3 px wide.
     */
    private static final int LEFT_SCROLLBAR_OFFSET_X = 100 + SCROLLBAR_WIDTH - 2;
    private static final int RIGHT_SCROLLBAR_OFFSET_X = 100 + SCROLLBAR_WIDTH - 2;
    private static final int ENTRY_TEXT_LEFT_PADDING = 3;
    /**
     * Works out to 7 px: 3 px of padding plus room for the 3 px scrollbar and a 1 px gap.
     */
    private static final int ENTRY_TEXT_RIGHT_PADDING = 3 + SCROLLBAR_WIDTH + 1;
    private static final int ENTRY_ICON_X_OFFSET = 1;
    private static final int ENTRY_ICON_Y_OFFSET = 0;
    /**
     * A 16 px item drawn at this scale is about 11.5 px, which entryIconCenterOffset centres in
     * the 16 px slot.
     */
    private static final float ENTRY_ICON_SCALE = 0.72f;
    /**
     * Text moves right by this much when an icon is drawn, even though the scaled icon is
     * narrower.
     */
    private static final int ENTRY_ICON_TEXT_WIDTH = 14;
    private static final int ENTRY_MARK_WIDTH = 7;
    /**
     * Speed of the back-and-forth text scroll; textScrollOffset multiplies the GUI tick count by
     * this.
     */
    private static final float TEXT_SCROLL_PIXELS_PER_TICK = 0.45f;
    /**
     * Extra phase added to the scroll span, which becomes a pause at each end of the scroll before
     * the text turns around.
     */
    private static final int TEXT_SCROLL_HOLD_PIXELS = 18;
    private static final int ICON_BUTTON_IMAGE_SIZE = 14;

    /**
     * List positions are relative to the image's top-left; each list is 100 px wide and 8 rows of
     * 18 px, so 144 px tall.
     */
    private static final int LIST_LEFT_X = 8;
    private static final int LIST_RIGHT_X = 148;
    private static final int LIST_TOP_Y = 18;
    private static final int LIST_WIDTH = 100;
    private static final int ROW_HEIGHT = 18;
    private static final int VISIBLE_ROWS = 8;
    /**
     * Vanilla inventory layout values; the inventory label is placed 11 px above
     * PLAYER_INVENTORY_Y.
     */
    private static final int PLAYER_INVENTORY_X = 48;
    private static final int PLAYER_INVENTORY_Y = 174;
    private static final int PLAYER_HOTBAR_Y = 232;
    /**
     * Side buttons are 16 px square on an 18 px grid, two per row, in a left pair and a right
     * pair.
     */
    private static final int SIDE_BUTTON_SIZE = 16;
    private static final int SIDE_BUTTON_STEP = 18;
    private static final int SIDE_BUTTON_LEFT_X = 6;
    private static final int SIDE_BUTTON_RIGHT_X = 215;
    private static final int SIDE_BUTTON_TOP_Y = 174;
    private static final int SIDE_BUTTON_BOTTOM_Y = 192;
    /**
     * A tiny 5x5 hit box in the corner whose only purpose is to show a tooltip.
     */
    private static final int INFO_BUTTON_X = 3;
    private static final int INFO_BUTTON_Y = 3;
    private static final int INFO_BUTTON_WIDTH = 5;
    private static final int INFO_BUTTON_HEIGHT = 5;
    /**
     * Priorities go through clampPriority everywhere, so a stored priority is always one of these
     * three values.
     */
    private static final int PRIORITY_LOW = 0;
    private static final int PRIORITY_MID = 1;
    private static final int PRIORITY_HIGH = 2;

    /**
     * Static, so whatever was copied stays available after this screen closes and can be pasted
     * into another filter's screen.
     */
    private static RuleState clipboard;

    /**
     * Built by rebuildCandidateEntries: the selected item's entry first, then each of its tags in
     * sorted order.
     */
    private final List<Entry> candidates = new ArrayList<>();
    /**
     * Built by rebuildFilterEntries from localRule, limited to what filterViewMode shows.
     */
    private final List<Entry> filterEntries = new ArrayList<>();
    /**
     * Both preset lists are reloaded on each init; their emptiness decides whether preset mode can
     * be entered at all.
     */
    private final List<BuiltInFilterPreset> builtInPresets = new ArrayList<>();
    private final List<BuiltInFilterPreset> userPresets = new ArrayList<>();
    /**
     * Exactly VISIBLE_ROWS buttons per list, reused as the list scrolls; row n shows entry scroll
     * + n.
     */
    private final List<Button> candidateButtons = new ArrayList<>();
    private final List<Button> filterButtons = new ArrayList<>();
    /**
     * Working copy of the rule that every control edits; sendUpdate pushes it out after each
     * change.
     */
    private RuleState localRule;
    /**
     * One-level snapshot taken before each edit; undo swaps it with localRule so pressing again
     * redoes the change.
     */
    private RuleState undoRule;
    /**
     * Set by clicking a populated slot; cleared on init, which empties the candidate list.
     */
    private Slot selectedSlot;
    private int candidateScroll;
    private int filterScroll;
    private int presetScroll;
    /**
     * Fractional wheel movement kept per list, so small deltas add up to a row step across events.
     */
    private double candidateScrollRemainder;
    private double filterScrollRemainder;
    private double presetScrollRemainder;
    /**
     * Never above 1; the screen only shrinks to fit, it never enlarges.
     */
    private float guiScale = 1.0f;
    /**
     * Screen-space top-left of the scaled image; equals leftPos/topPos when there is no scaling.
     */
    private int scaledLeft;
    private int scaledTop;
    /**
     * Stored each frame so textScrollOffset can interpolate between ticks.
     */
    private float renderPartialTick;
    /**
     * When true, a left click on a preset replaces the rule; a right click always merges.
     */
    private boolean presetReplaceMode = true;
    private PresetMode presetMode = PresetMode.NORMAL;
    private TagDisplayMode tagDisplayMode = TagDisplayMode.FULL;
    private FilterViewMode filterViewMode = FilterViewMode.ALL;

    private Button priorityButton;
    private Button enabledButton;
    private Button tagModeButton;
    private Button filterModeButton;
    private Button resetButton;
    private Button copyPasteButton;
    private Button undoButton;
    private Button presetButton;

    /**
     * Reads the rule and tag display mode right away so the fields are set before init builds
     * controls.
     */
    public FilterScreen(FilterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 256, 256);
        this.inventoryLabelX = PLAYER_INVENTORY_X;
        // Places the inventory label 11 px above the first inventory row.
        this.inventoryLabelY = PLAYER_INVENTORY_Y - 11;
        this.localRule = RuleState.fromMenu(menu);
        this.tagDisplayMode = TagDisplayMode.fromConfig(ClientConfig.TAG_DISPLAY_MODE.get());
    }

    /**
     * Everything here is built from leftPos/topPos, so each init rebuilds all widgets at the new
     * position.
     */
    @Override
    protected void init() {
        super.init();
        // When the window is smaller than 256 px the centred position goes negative; clamping
        // keeps the logical origin at or above zero, and the scaled pose does the actual fitting.
        this.leftPos = Math.max(0, this.leftPos);
        this.topPos = Math.max(0, this.topPos);
        this.builtInPresets.clear();
        // Both preset sources are loaded fresh each init; user presets come from a
        // sokosort/presets folder under the game directory.
        this.builtInPresets.addAll(BuiltInFilterPreset.loadAll());
        this.userPresets.clear();
        this.userPresets.addAll(BuiltInFilterPreset.loadUserPresets(
                Minecraft.getInstance().gameDirectory.toPath().resolve("sokosort").resolve("presets")));
        // Re-reading from the menu keeps earlier edits, because sendUpdate has already written
        // each one into the menu.
        this.localRule = RuleState.fromMenu(this.menu);
        rebuildFilterEntries();
        // The slot selection doesn't survive init, so the candidate list starts empty and the help
        // text is shown.
        selectedSlot = null;
        candidates.clear();

        // The press handler does nothing; the button exists only for its tooltip.
        addRenderableWidget(Button.builder(Component.translatable("screen.sokosort.filter.info_button"), button -> {})
                .bounds(leftPos + INFO_BUTTON_X, topPos + INFO_BUTTON_Y, INFO_BUTTON_WIDTH, INFO_BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("screen.sokosort.filter.info")))
                .build());

        // A left click steps the priority forward; mouseClicked handles right clicks and steps
        // back.
        priorityButton = addIconControl(SIDE_BUTTON_RIGHT_X, SIDE_BUTTON_TOP_Y, priorityIcon(), button -> {
            saveUndo();
            localRule.priority = nextPriority(localRule.priority);
            sendUpdate();
            updateControlButtons();
        }, Component.translatable("screen.sokosort.filter.priority"));
        // Toggles the rule on or off; like every rule edit it saves undo first and then sends.
        enabledButton = addIconControl(SIDE_BUTTON_RIGHT_X + SIDE_BUTTON_STEP, SIDE_BUTTON_TOP_Y, enabledIcon(), button -> {
            saveUndo();
            localRule.enabled = !localRule.enabled;
            sendUpdate();
            updateControlButtons();
        }, Component.translatable("screen.sokosort.filter.enable"));
        // Only a display preference: no undo snapshot and nothing sent to the server, but it is
        // saved to client config.
        tagModeButton = addIconControl(SIDE_BUTTON_LEFT_X, SIDE_BUTTON_TOP_Y, tagModeIcon(), button -> {
            tagDisplayMode = tagDisplayMode.next();
            saveTagDisplayMode();
            updateControlButtons();
        }, Component.translatable("screen.sokosort.filter.tagmode"));
        // Only changes which entries the right list shows; scroll goes back to the top because the
        // list length changes.
        filterModeButton = addTextControl(SIDE_BUTTON_LEFT_X + SIDE_BUTTON_STEP, SIDE_BUTTON_TOP_Y, filterModeText(), button -> {
            filterViewMode = filterViewMode.next();
            filterScroll = 0;
            rebuildFilterEntries();
            updateControlButtons();
        }, Component.translatable("screen.sokosort.filter.filtermode." + filterViewMode.translationKey()));
        // Replaces the rule with RuleState.empty (enabled, mid priority, no entries); undo can
        // bring it back.
        resetButton = addIconControl(SIDE_BUTTON_RIGHT_X, SIDE_BUTTON_BOTTOM_Y, DELETE_ICON, button -> {
            saveUndo();
            localRule = RuleState.empty();
            sendUpdate();
            rebuildCandidateEntries();
            rebuildFilterEntries();
            updateControlButtons();
        }, Component.translatable("screen.sokosort.filter.reset"));
        // One button for both jobs: copy when the rule has any entry, otherwise paste if the
        // clipboard holds something. Copying saves no undo because localRule is left as it is.
        copyPasteButton = addIconControl(SIDE_BUTTON_RIGHT_X + SIDE_BUTTON_STEP, SIDE_BUTTON_BOTTOM_Y, copyPasteIcon(), button -> {
            if (hasAnyRule()) {
                clipboard = localRule.copy();
            } else if (clipboard != null) {
                saveUndo();
                // A copy, so later edits to this rule don't change the clipboard.
                localRule = clipboard.copy();
                sendUpdate();
                rebuildCandidateEntries();
                rebuildFilterEntries();
            }
            updateControlButtons();
        }, Component.translatable("screen.sokosort.filter.copy"));
        // Swaps current and saved rule instead of discarding, so a second press redoes the change.
        undoButton = addIconControl(SIDE_BUTTON_LEFT_X + SIDE_BUTTON_STEP, SIDE_BUTTON_BOTTOM_Y, UNDO_ICON, button -> {
            if (undoRule != null) {
                RuleState previous = localRule.copy();
                localRule = undoRule.copy();
                undoRule = previous;
                sendUpdate();
                rebuildCandidateEntries();
                rebuildFilterEntries();
                updateControlButtons();
            }
        }, Component.translatable("screen.sokosort.filter.undo.tooltip"));
        // A left click cycles preset modes forward; mouseClicked handles right clicks and cycles
        // backward.
        presetButton = addTextControl(SIDE_BUTTON_LEFT_X, SIDE_BUTTON_BOTTOM_Y, presetText(), button -> {
            cyclePresetMode(false);
        }, Component.translatable("screen.sokosort.filter.preset.show"));

        // Entry buttons are added after the side controls, then updateControlButtons sets icons,
        // tooltips and enabled states from the current rule.
        createEntryButtons();
        updateControlButtons();
    }

    /**
     * Mouse coordinates are turned into logical ones before super so hover checks and tooltips
     * line up with the scaled drawing.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        updateGuiScale();
        renderPartialTick = partialTick;
        int logicalMouseX = toLogicalX(mouseX);
        int logicalMouseY = toLogicalY(mouseY);
        // At or near full scale no pose change is needed; 0.999 leaves room for float rounding in
        // the width/height division.
        if (guiScale >= 0.999f) {
            super.extractRenderState(graphics, logicalMouseX, logicalMouseY, partialTick);
            return;
        }

        pushScaledGuiPose(graphics);
        super.extractRenderState(graphics, logicalMouseX, logicalMouseY, partialTick);
        graphics.pose().popMatrix();
    }

    /**
     * Builds screen = scaledLeft + guiScale * (logical - leftPos), and the same for y. Example:
     * leftPos 72, scaledLeft 100, scale 0.78125 maps logical x 136 to 100 + 0.78125 * 64 = 150.
     * The caller must pop the matrix.
     */
    private void pushScaledGuiPose(GuiGraphicsExtractor graphics) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(scaledLeft - leftPos, scaledTop - topPos);
        graphics.pose().translate(leftPos, topPos);
        graphics.pose().scale(guiScale, guiScale);
        graphics.pose().translate(-leftPos, -topPos);
    }

    /**
     * Takes the smaller of the width and height ratios, capped at 1, and centres the shrunk image.
     * Example: a 400x200 window gives ratios 1.5625 and 0.78125, so scale 0.78125, scaledLeft
     * round((400 - 200) / 2) = 100, scaledTop 0.
     */
    private void updateGuiScale() {
        float scaleX = (float) this.width / (float) this.imageWidth;
        float scaleY = (float) this.height / (float) this.imageHeight;
        this.guiScale = Math.min(1.0f, Math.min(scaleX, scaleY));
        this.scaledLeft = guiScale >= 0.999f ? leftPos : Math.round((this.width - this.imageWidth * this.guiScale) / 2.0f);
        this.scaledTop = guiScale >= 0.999f ? topPos : Math.round((this.height - this.imageHeight * this.guiScale) / 2.0f);
    }

    /**
     * Inverse of pushScaledGuiPose. Example: mouse x 150, scaledLeft 100, scale 0.78125, leftPos
     * 72 gives 72 + 50 / 0.78125 = 136. At scale 1 scaledLeft equals leftPos, so x comes back
     * unchanged.
     */
    private int toLogicalX(double mouseX) {
        updateGuiScale();
        return Math.round(this.leftPos + (float) ((mouseX - scaledLeft) / guiScale));
    }

    private int toLogicalY(double mouseY) {
        updateGuiScale();
        return Math.round(this.topPos + (float) ((mouseY - scaledTop) / guiScale));
    }

    /**
     * super draws the full-screen backdrop unscaled; only the image texture goes through the
     * scaled pose.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        updateGuiScale();
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        if (guiScale < 0.999f) {
            pushScaledGuiPose(graphics);
        }
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0.0f, 0.0f, imageWidth, imageHeight, 256, 256);
        if (guiScale < 0.999f) {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Coordinates here are relative to the image's top-left, as the direct use of slot.x/slot.y
     * shows, and the scaled pose from extractRenderState still applies.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, LABEL_COLOR, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOR, false);
        // The left list content and scroll depend on presetMode, so leftEntries and leftScroll
        // pick candidates or presets.
        renderEntryContents(graphics, LIST_LEFT_X, LIST_TOP_Y, leftEntries(), leftScroll());
        renderEntryContents(graphics, LIST_RIGHT_X, LIST_TOP_Y, filterEntries, filterScroll);
        renderScrollBar(graphics, LIST_LEFT_X, LIST_TOP_Y, leftEntries().size(), leftScroll(), LEFT_SCROLLBAR_OFFSET_X);
        renderScrollBar(graphics, LIST_RIGHT_X, LIST_TOP_Y, filterEntries.size(), filterScroll, RIGHT_SCROLLBAR_OFFSET_X);
        // Shown only when the left list would otherwise be empty in normal mode.
        if (presetMode == PresetMode.NORMAL && selectedSlot == null) {
            graphics.textWithWordWrap(
                    font,
                    Component.translatable("screen.sokosort.filter.select_item"),
                    LIST_LEFT_X,
                    22,
                    LIST_WIDTH,
                    HELP_TEXT_COLOR,
                    false
            );
        }
        // An 18x18 fill starting one pixel outside the 16 px slot; skipped once the slot has been
        // emptied.
        if (selectedSlot != null && selectedSlot.hasItem()) {
            int x = selectedSlot.x;
            int y = selectedSlot.y;
            graphics.fill(x - 1, y - 1, x + 17, y + 17, SELECTED_COLOR);
        }
    }

    /**
     * Right clicks on four of the side controls are handled first so they can step their setting
     * backwards; everything else follows in the order below.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = toLogicalX(event.x());
        double mouseY = toLogicalY(event.y());
        int button = event.button();

        // The button's own hit test gets logical coordinates, matching the logical bounds it was
        // built with.
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && presetButton != null && presetButton.isMouseOver(mouseX, mouseY)) {
            cyclePresetMode(true);
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && priorityButton != null && priorityButton.isMouseOver(mouseX, mouseY)) {
            saveUndo();
            localRule.priority = previousPriority(localRule.priority);
            sendUpdate();
            updateControlButtons();
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && tagModeButton != null && tagModeButton.isMouseOver(mouseX, mouseY)) {
            tagDisplayMode = tagDisplayMode.previous();
            saveTagDisplayMode();
            updateControlButtons();
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && filterModeButton != null && filterModeButton.isMouseOver(mouseX, mouseY)) {
            filterViewMode = filterViewMode.previous();
            filterScroll = 0;
            rebuildFilterEntries();
            updateControlButtons();
            return true;
        }

        // List rows take priority over slots; a click on a populated slot selects it and returns
        // true, so the menu never sees that click.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // List and slot hit tests need image-relative coordinates, so leftPos/topPos is
            // subtracted.
            int localX = (int) mouseX - leftPos;
            int localY = (int) mouseY - topPos;
            if (handleEntryClick(localX, localY, button)) {
                return true;
            }
            Slot slot = findSlotAt(mouseX, mouseY);
            if (slot != null && slot.hasItem()) {
                selectedSlot = slot;
                // A new selection starts at the top of its candidates and leaves preset mode so
                // those candidates are visible.
                candidateScroll = 0;
                presetMode = PresetMode.NORMAL;
                rebuildCandidateEntries();
                updateControlButtons();
                return true;
            }
        }
        // A new event with logical coordinates so vanilla slot and widget handling sees the same
        // positions as the scaled drawing.
        return super.mouseClicked(new MouseButtonEvent(mouseX, mouseY, event.buttonInfo()), doubleClick);
    }

    /**
     * Wheel movement over a list is always consumed; the left list scrolls presets or candidates
     * depending on presetMode, and each area keeps its own remainder.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        double logicalMouseX = toLogicalX(mouseX);
        double logicalMouseY = toLogicalY(mouseY);
        int localX = (int) logicalMouseX - leftPos;
        int localY = (int) logicalMouseY - topPos;
        if (isInList(localX, localY, LIST_LEFT_X, LIST_TOP_Y)) {
            if (presetMode != PresetMode.NORMAL) {
                presetScroll = scroll(presetScroll, visiblePresets().size(), deltaY, ScrollArea.PRESET);
            } else {
                candidateScroll = scroll(candidateScroll, candidates.size(), deltaY, ScrollArea.CANDIDATE);
            }
            // Row buttons must be re-pointed at the new visible entries so their tooltips match.
            updateEntryButtons();
            return true;
        }
        if (isInList(localX, localY, LIST_RIGHT_X, LIST_TOP_Y)) {
            filterScroll = scroll(filterScroll, filterEntries.size(), deltaY, ScrollArea.FILTER);
            updateEntryButtons();
            return true;
        }
        return super.mouseScrolled(logicalMouseX, logicalMouseY, deltaX, deltaY);
    }

    /**
     * Drag deltas are in screen pixels, so dividing by guiScale gives logical pixels; at scale 0.5
     * a 10 px drag becomes 20.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double logicalMouseX = toLogicalX(event.x());
        double logicalMouseY = toLogicalY(event.y());
        return super.mouseDragged(new MouseButtonEvent(logicalMouseX, logicalMouseY, event.buttonInfo()), dragX / guiScale, dragY / guiScale);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        double logicalMouseX = toLogicalX(event.x());
        double logicalMouseY = toLogicalY(event.y());
        return super.mouseReleased(new MouseButtonEvent(logicalMouseX, logicalMouseY, event.buttonInfo()));
    }

    /**
     * Ignores syncs for another block position. It replaces localRule and the menu's state but
     * leaves undoRule alone, so undo still goes back to the last local snapshot.
     */
    public void applySyncedRule(FilterSyncS2C payload) {
        if (!menu.getBlockPos().equals(payload.pos())) {
            return;
        }
        // Each list from the payload is copied into a LinkedHashSet, so localRule owns mutable
        // sets and keeps the payload order.
        localRule = new RuleState(
                payload.enabled(),
                payload.priority(),
                new LinkedHashSet<>(payload.includeItems()),
                new LinkedHashSet<>(payload.excludeItems()),
                new LinkedHashSet<>(payload.includeTags()),
                new LinkedHashSet<>(payload.excludeTags())
        );
        menu.applyRuleState(
                localRule.enabled,
                localRule.priority,
                localRule.includeItems,
                localRule.excludeItems,
                localRule.includeTags,
                localRule.excludeTags
        );
        rebuildCandidateEntries();
        rebuildFilterEntries();
        updateControlButtons();
    }

    /**
     * Offsets are relative to the image, and the absolute position is fixed when the button is
     * made, so init has to recreate it after a move.
     */
    private Button addIconControl(int x, int y, Identifier icon, Button.OnPress press, Component tooltip) {
        IconButton button = new IconButton(leftPos + x, topPos + y, press);
        button.setIcon(icon);
        button.setTooltip(Tooltip.create(tooltip));
        return addRenderableWidget(button);
    }

    private Button addTextControl(int x, int y, Component label, Button.OnPress press, Component tooltip) {
        TextButton button = new TextButton(leftPos + x, topPos + y, press);
        button.setMessage(label);
        button.setTooltip(Tooltip.create(tooltip));
        return addRenderableWidget(button);
    }

    /**
     * Rows are laid out 18 px apart in both lists; updateEntryButtons then hides rows that have no
     * entry.
     */
    private void createEntryButtons() {
        candidateButtons.clear();
        filterButtons.clear();
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            candidateButtons.add(addEntryButton(LIST_LEFT_X, LIST_TOP_Y + row * ROW_HEIGHT));
            filterButtons.add(addEntryButton(LIST_RIGHT_X, LIST_TOP_Y + row * ROW_HEIGHT));
        }
        updateEntryButtons();
    }

    /**
     * The press handler does nothing because handleEntryClick acts on any click over a filled row
     * first; the button gives hover and tooltip only. Its 16 px height in an 18 px row leaves a 2
     * px gap.
     */
    private Button addEntryButton(int x, int y) {
        return addRenderableWidget(Button.builder(Component.empty(), button -> {})
                .bounds(leftPos + x, topPos + y, LIST_WIDTH, 16)
                .build());
    }

    /**
     * Keeps the current selection if it still holds an item, else picks the first populated slot
     * in menu order, else clears selection and candidates.
     */
    private void selectFirstPopulatedSlot() {
        if (selectedSlot != null && selectedSlot.hasItem()) {
            rebuildCandidateEntries();
            return;
        }
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) {
                selectedSlot = slot;
                rebuildCandidateEntries();
                return;
            }
        }
        selectedSlot = null;
        candidates.clear();
    }

    /**
     * The first candidate is the item's registry id and the rest are its tags sorted by id; each
     * state is read from localRule so the +/- marks show the current rule.
     */
    private void rebuildCandidateEntries() {
        candidates.clear();
        if (selectedSlot == null || !selectedSlot.hasItem()) {
            return;
        }
        ItemStack stack = selectedSlot.getItem();
        candidates.add(Entry.item(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), stateForItem(stack.getItem())));
        stack.getItem().builtInRegistryHolder().tags()
                .sorted(Comparator.comparing(tag -> tag.location().toString()))
                .map(tag -> Entry.tag(tag.location().toString(), stateForTag(tag)))
                .forEach(candidates::add);
        // The list can shrink when a different item is selected, so scroll is clamped again.
        candidateScroll = clampScroll(candidateScroll, candidates.size());
        updateEntryButtons();
    }

    /**
     * Each kind is added as includes then excludes, each group sorted by id, items before tags.
     * TAG mode hides items, ITEM mode hides tags, ALL shows both.
     */
    private void rebuildFilterEntries() {
        filterEntries.clear();
        if (filterViewMode != FilterViewMode.TAG) {
            appendEntries(localRule.includeItems, EntryKind.ITEM, 1);
            appendEntries(localRule.excludeItems, EntryKind.ITEM, -1);
        }
        if (filterViewMode != FilterViewMode.ITEM) {
            appendEntries(localRule.includeTags, EntryKind.TAG, 1);
            appendEntries(localRule.excludeTags, EntryKind.TAG, -1);
        }
        filterScroll = clampScroll(filterScroll, filterEntries.size());
        updateEntryButtons();
    }

    /**
     * Filter entries use the id as their display name; only items get an icon id.
     */
    private void appendEntries(Collection<String> ids, EntryKind kind, int state) {
        ids.stream()
                .sorted()
                .map(id -> new Entry(kind, id, state, id, "", "", "", kind == EntryKind.ITEM ? id : ""))
                .forEach(filterEntries::add);
    }

    /**
     * In preset mode a new list is built on every call, including every frame and every button
     * refresh.
     */
    private List<Entry> leftEntries() {
        if (presetMode == PresetMode.NORMAL) {
            return candidates;
        }
        List<Entry> entries = new ArrayList<>();
        for (BuiltInFilterPreset preset : visiblePresets()) {
            entries.add(Entry.preset(
                    preset.id(),
                    preset.displayName(),
                    preset.englishName(),
                    preset.tooltip(),
                    preset.englishTooltip(),
                    preset.displayIcon()
            ));
        }
        return entries;
    }

    /**
     * Only reached when presetMode is USER or BUILTIN; USER selects the user presets.
     */
    private List<BuiltInFilterPreset> activePresets() {
        return presetMode == PresetMode.BUILTIN ? builtInPresets : userPresets;
    }

    private List<BuiltInFilterPreset> visiblePresets() {
        return activePresets();
    }

    private int leftScroll() {
        return presetMode == PresetMode.NORMAL ? candidateScroll : presetScroll;
    }

    private void updateEntryButtons() {
        updateEntryButtons(candidateButtons, leftEntries(), leftScroll());
        updateEntryButtons(filterButtons, filterEntries, filterScroll);
    }

    /**
     * Skips the update until createEntryButtons has filled the list, as on the first init, where
     * rebuildFilterEntries runs before the buttons exist.
     */
    private void updateEntryButtons(List<Button> buttons, List<Entry> entries, int scroll) {
        if (buttons.size() < VISIBLE_ROWS) {
            return;
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int entryIndex = scroll + row;
            Button button = buttons.get(row);
            // Rows after the last entry are hidden, so a short list leaves no clickable or
            // hoverable empty rows.
            if (entryIndex >= entries.size()) {
                button.visible = false;
                continue;
            }
            Entry entry = entries.get(entryIndex);
            button.visible = true;
            button.active = true;
            // The label stays empty because renderEntryContents draws the text; only the tooltip
            // is kept per row.
            button.setMessage(Component.empty());
            button.setTooltip(Tooltip.create(entryTooltip(entry)));
        }
    }

    /**
     * Per row: an optional scaled icon, a +/- mark for included or excluded entries, then text
     * clipped to what is left of the row. Example: an included item in the right list starts its
     * text at 148 + 3 + 14 + 7 = 172 and gets 148 + 101 - 7 - 172 = 70 px.
     */
    private void renderEntryContents(GuiGraphicsExtractor graphics, int x, int y, List<Entry> entries, int scroll) {
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < entries.size(); row++) {
            Entry entry = entries.get(scroll + row);
            int rowY = y + row * ROW_HEIGHT;
            int textX = x + ENTRY_TEXT_LEFT_PADDING;
            if (entry.kind == EntryKind.ITEM || entry.kind == EntryKind.PRESET) {
                // An item id that doesn't parse, or gives an empty stack, draws no icon, and its
                // text starts further left.
                ItemStack stack = itemStackForEntry(entry);
                if (!stack.isEmpty()) {
                    int iconOffset = entryIconCenterOffset();
                    int iconX = x + ENTRY_ICON_X_OFFSET + iconOffset;
                    int iconY = rowY + ENTRY_ICON_Y_OFFSET + iconOffset;
                    drawScaledItem(graphics, stack, iconX, iconY, ENTRY_ICON_SCALE);
                    textX += ENTRY_ICON_TEXT_WIDTH;
                }
            }
            // Presets always have state 0 and never get a mark; the mark is coloured by sign.
            if (entry.kind != EntryKind.PRESET && entry.state != 0) {
                int color = entry.state > 0 ? INCLUDE_COLOR : EXCLUDE_COLOR;
                String mark = entry.state > 0 ? "+" : "-";
                graphics.text(font, mark, textX, rowY + 4, color, false);
                textX += ENTRY_MARK_WIDTH;
            }
            int maxWidth = x + textRightOffset(x) - ENTRY_TEXT_RIGHT_PADDING - textX;
            if (entry.kind == EntryKind.TAG) {
                // Tags get per-character colouring; items and presets are drawn as plain text.
                drawTagText(graphics, entryDisplayText(entry, entries), textX, rowY + 4, maxWidth, shouldSmoothScroll(entry, maxWidth, entries));
            } else {
                drawPlainText(graphics, entryDisplayText(entry, entries), textX, rowY + 4, maxWidth, shouldSmoothScroll(entry, maxWidth, entries));
            }
        }
    }

    /**
     * Scaling after the translate keeps the icon's top-left at (x, y) and shrinks it towards that
     * point.
     */
    private void drawScaledItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.item(stack, 0, 0);
        graphics.pose().popMatrix();
    }

    /**
     * With scale 0.72: (16 - 11.52) / 2 = 2.24, rounded to 2 px from the left and top.
     */
    private static int entryIconCenterOffset() {
        return Math.max(0, Math.round((16.0f - 16.0f * ENTRY_ICON_SCALE) / 2.0f));
    }

    /**
     * The right list measures text room up to its scrollbar at 101 px; the left list uses the
     * plain 100 px width.
     */
    private int textRightOffset(int x) {
        return x == LIST_RIGHT_X ? RIGHT_SCROLLBAR_OFFSET_X : LIST_WIDTH;
    }

    /**
     * Drawn only when entries exceed the 8 visible rows. Example: 20 entries give a 144 px track,
     * a bar of max(10, 144 * 8 / 20) = 57 px, and at scroll 6 of 12 the bar top is (144 - 57) * 6
     * / 12 = 43 px down.
     */
    private void renderScrollBar(GuiGraphicsExtractor graphics, int x, int y, int size, int scroll, int offsetX) {
        if (size <= VISIBLE_ROWS) {
            return;
        }
        int height = VISIBLE_ROWS * ROW_HEIGHT;
        int barHeight = Math.max(10, height * VISIBLE_ROWS / size);
        int max = size - VISIBLE_ROWS;
        int barY = y + (height - barHeight) * scroll / max;
        int barX = x + offsetX;
        graphics.fill(barX, y, barX + SCROLLBAR_WIDTH, y + height - 1, 0xC0000000);
        graphics.fill(barX, barY, barX + SCROLLBAR_WIDTH, barY + barHeight, 0xFF9AA4AD);
    }

    /**
     * The row index comes from integer division, so the 2 px gap below a button counts as that
     * row. In preset mode only a left click with presetReplaceMode set replaces; for entries a
     * right click steps the state backwards. Clicks past the last entry return false and fall
     * through.
     */
    private boolean handleEntryClick(int localX, int localY, int button) {
        if (isInList(localX, localY, LIST_LEFT_X, LIST_TOP_Y)) {
            int row = (localY - LIST_TOP_Y) / ROW_HEIGHT;
            if (presetMode != PresetMode.NORMAL) {
                int index = presetScroll + row;
                List<BuiltInFilterPreset> presets = visiblePresets();
                if (index >= 0 && index < presets.size()) {
                    applyPreset(presets.get(index), button == GLFW.GLFW_MOUSE_BUTTON_LEFT && presetReplaceMode);
                    return true;
                }
            } else {
                int index = candidateScroll + row;
                if (index >= 0 && index < candidates.size()) {
                    cycleEntry(candidates.get(index), button == GLFW.GLFW_MOUSE_BUTTON_RIGHT);
                    return true;
                }
            }
        }
        if (isInList(localX, localY, LIST_RIGHT_X, LIST_TOP_Y)) {
            int row = (localY - LIST_TOP_Y) / ROW_HEIGHT;
            int index = filterScroll + row;
            if (index >= 0 && index < filterEntries.size()) {
                cycleEntry(filterEntries.get(index), button == GLFW.GLFW_MOUSE_BUTTON_RIGHT);
                return true;
            }
        }
        return false;
    }

    /**
     * Edits by kind and id, not through the Entry object, so an item or tag shown in both lists
     * stays in step once both lists are rebuilt.
     */
    private void cycleEntry(Entry entry, boolean reverse) {
        if (entry.kind == EntryKind.PRESET) {
            return;
        }
        saveUndo();
        int next = nextEntryState(entry.state, reverse);
        setEntryState(entry.kind, entry.id, next);
        sendUpdate();
        rebuildCandidateEntries();
        rebuildFilterEntries();
        updateControlButtons();
    }

    /**
     * Replacing takes the preset's enabled flag and priority too; merging keeps both and only adds
     * the preset's ids. In both paths the preset's tags lose a leading '#'.
     */
    private void applyPreset(BuiltInFilterPreset preset, boolean replace) {
        saveUndo();
        if (replace) {
            localRule = RuleState.fromPreset(preset);
        } else {
            mergeEntries(localRule.includeItems, localRule.excludeItems, preset.includeItems(), preset.excludeItems());
            mergeEntries(localRule.includeTags, localRule.excludeTags, normalizeTags(preset.includeTags()), normalizeTags(preset.excludeTags()));
        }
        sendUpdate();
        rebuildCandidateEntries();
        rebuildFilterEntries();
        updateControlButtons();
    }

    /**
     * An id moved into one set is removed from the other, so no id ends up both included and
     * excluded. Excludes run second, so an id listed in both preset lists ends excluded.
     */
    private static void mergeEntries(
            Set<String> include,
            Set<String> exclude,
            Collection<String> addInclude,
            Collection<String> addExclude
    ) {
        for (String id : addInclude) {
            exclude.remove(id);
            include.add(id);
        }
        for (String id : addExclude) {
            include.remove(id);
            exclude.add(id);
        }
    }

    /**
     * With no presets at all the mode is forced back to NORMAL and the button shows "-".
     */
    private void cyclePresetMode(boolean reverse) {
        if (builtInPresets.isEmpty() && userPresets.isEmpty()) {
            presetMode = PresetMode.NORMAL;
            updateControlButtons();
            return;
        }
        presetMode = nextPresetMode(presetMode, reverse);
        presetScroll = 0;
        updateControlButtons();
    }

    /**
     * Order is NORMAL, USER, BUILTIN, with USER dropped when there are no user presets. A mode not
     * in the order counts as index 0. Example: going backwards from NORMAL with user presets gives
     * (0 - 1 + 3) % 3 = 2, BUILTIN.
     */
    private PresetMode nextPresetMode(PresetMode current, boolean reverse) {
        PresetMode[] order = userPresets.isEmpty()
                ? new PresetMode[] {PresetMode.NORMAL, PresetMode.BUILTIN}
                : new PresetMode[] {PresetMode.NORMAL, PresetMode.USER, PresetMode.BUILTIN};
        int index = 0;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == current) {
                index = i;
                break;
            }
        }
        int next = reverse ? index - 1 : index + 1;
        return order[(next + order.length) % order.length];
    }

    /**
     * The id is removed from both sets before adding it to one, which keeps the two sets disjoint;
     * state 0 just removes it.
     */
    private void setEntryState(EntryKind kind, String id, int state) {
        Set<String> include = kind == EntryKind.ITEM ? localRule.includeItems : localRule.includeTags;
        Set<String> exclude = kind == EntryKind.ITEM ? localRule.excludeItems : localRule.excludeTags;
        include.remove(id);
        exclude.remove(id);
        if (state > 0) {
            include.add(id);
        } else if (state < 0) {
            exclude.add(id);
        }
    }

    /**
     * Include is checked before exclude, so an id found in both would show as included.
     */
    private int stateForItem(Item item) {
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        if (localRule.includeItems.contains(id)) {
            return 1;
        }
        if (localRule.excludeItems.contains(id)) {
            return -1;
        }
        return 0;
    }

    private int stateForTag(TagKey<Item> tag) {
        String id = tag.location().toString();
        if (localRule.includeTags.contains(id)) {
            return 1;
        }
        if (localRule.excludeTags.contains(id)) {
            return -1;
        }
        return 0;
    }

    /**
     * Only one level is kept; each new edit overwrites the previous snapshot.
     */
    private void saveUndo() {
        undoRule = localRule.copy();
    }

    /**
     * Priority is clamped before both uses so the menu and the packet get the same value. The menu
     * is updated locally as well as on the server, which lets init rebuild from the menu without
     * losing edits.
     */
    private void sendUpdate() {
        localRule.priority = clampPriority(localRule.priority);
        menu.applyRuleState(
                localRule.enabled,
                localRule.priority,
                localRule.includeItems,
                localRule.excludeItems,
                localRule.includeTags,
                localRule.excludeTags
        );
        // List.copyOf takes a snapshot in the sets' insertion order, so later edits to localRule
        // don't touch the packet.
        ClientPacketDistributor.sendToServer(new FilterUpdateC2S(
                menu.getBlockPos(),
                localRule.enabled,
                localRule.priority,
                List.copyOf(localRule.includeItems),
                List.copyOf(localRule.excludeItems),
                List.copyOf(localRule.includeTags),
                List.copyOf(localRule.excludeTags)
        ));
    }

    /**
     * Each control is null-checked so this can run before init has made the buttons. It ends by
     * refreshing the entry buttons, since most callers have just changed the lists.
     */
    private void updateControlButtons() {
        if (priorityButton != null) {
            setIcon(priorityButton, priorityIcon());
        }
        if (enabledButton != null) {
            setIcon(enabledButton, enabledIcon());
        }
        if (tagModeButton != null) {
            setIcon(tagModeButton, tagModeIcon());
            tagModeButton.setTooltip(Tooltip.create(dualTooltip(
                    "screen.sokosort.filter.tagmode." + tagDisplayMode.translationKey(),
                    tagDisplayModeEnglish()
            )));
        }
        if (filterModeButton != null) {
            filterModeButton.setMessage(filterModeText());
            filterModeButton.setTooltip(Tooltip.create(dualTooltip(
                    "screen.sokosort.filter.filtermode." + filterViewMode.translationKey(),
                    filterViewModeEnglish()
            )));
        }
        // Disabled only when there's nothing to copy and the clipboard is empty, so a press would
        // do nothing.
        if (copyPasteButton != null) {
            setIcon(copyPasteButton, copyPasteIcon());
            copyPasteButton.setTooltip(Tooltip.create(hasAnyRule()
                    ? dualTooltip("screen.sokosort.filter.copy", "Copy")
                    : dualTooltip("screen.sokosort.filter.paste", "Paste")));
            copyPasteButton.active = hasAnyRule() || clipboard != null;
        }
        if (undoButton != null) {
            undoButton.active = undoRule != null;
        }
        if (presetButton != null) {
            presetButton.setMessage(presetText());
            presetButton.active = !builtInPresets.isEmpty() || !userPresets.isEmpty();
            presetButton.setTooltip(Tooltip.create(presetTooltip()));
        }
        updateEntryButtons();
    }

    /**
     * Text buttons have no icon and are skipped.
     */
    private static void setIcon(Button button, Identifier icon) {
        if (button instanceof IconButton iconButton) {
            iconButton.setIcon(icon);
        }
    }

    /**
     * The translated text first, then the English wording on a gray second line.
     */
    private static Component dualTooltip(String translationKey, String english) {
        return Component.translatable(translationKey)
                .append(Component.literal("\n" + english).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Hit boxes are 18x18 starting one pixel before each slot; the first matching slot in menu
     * order wins. The coordinates must already be logical.
     */
    private Slot findSlotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Takes image-relative coordinates; the hit area is LIST_WIDTH by 8 rows of 18 px.
     */
    private boolean isInList(int localX, int localY, int x, int y) {
        return localX >= x
                && localX < x + LIST_WIDTH
                && localY >= y
                && localY < y + VISIBLE_ROWS * ROW_HEIGHT;
    }

    /**
     * Each event moves at most one row; wheel-up (positive delta) lowers the scroll index. The
     * rest of the delta carries over. Example: 0.3 then 0.3 gives no move, then 0.6, one row up,
     * leaving -0.4.
     */
    private int scroll(int current, int size, double deltaY, ScrollArea area) {
        double remainder = scrollRemainder(area) + deltaY;
        int rows = 0;
        if (Math.abs(remainder) >= 0.5) {
            rows = (int) Math.copySign(1, remainder);
            remainder -= rows;
        }
        setScrollRemainder(area, remainder);
        // Even with no movement the value is clamped again, because the list may have shrunk since
        // the last event.
        if (rows == 0) {
            return clampScroll(current, size);
        }
        int next = current - rows;
        return clampScroll(next, size);
    }

    private double scrollRemainder(ScrollArea area) {
        return switch (area) {
            case CANDIDATE -> candidateScrollRemainder;
            case FILTER -> filterScrollRemainder;
            case PRESET -> presetScrollRemainder;
        };
    }

    private void setScrollRemainder(ScrollArea area, double value) {
        switch (area) {
            case CANDIDATE -> candidateScrollRemainder = value;
            case FILTER -> filterScrollRemainder = value;
            case PRESET -> presetScrollRemainder = value;
        }
    }

    /**
     * The largest index is size - 8, so the last page stays full. Example: 20 entries clamp 15 to
     * 12; 5 entries always give 0.
     */
    private int clampScroll(int value, int size) {
        return Math.max(0, Math.min(value, Math.max(0, size - VISIBLE_ROWS)));
    }

    /**
     * Counts only the four id sets; enabled and priority don't matter, so a rule with only those
     * changed shows the paste action.
     */
    private boolean hasAnyRule() {
        return !localRule.includeItems.isEmpty()
                || !localRule.excludeItems.isEmpty()
                || !localRule.includeTags.isEmpty()
                || !localRule.excludeTags.isEmpty();
    }

    /**
     * Unknown values go through clampPriority, so the icon always matches one of the three levels.
     */
    private Identifier priorityIcon() {
        return switch (clampPriority(localRule.priority)) {
            case PRIORITY_LOW -> PRIORITY_LOW_ICON;
            case PRIORITY_HIGH -> PRIORITY_HIGH_ICON;
            default -> PRIORITY_MID_ICON;
        };
    }

    private Identifier enabledIcon() {
        return localRule.enabled ? ON_ICON : OFF_ICON;
    }

    private Identifier tagModeIcon() {
        return switch (tagDisplayMode) {
            case FULL -> SHOW_FULL_ICON;
            case END -> SHOW_END_ICON;
            case SCROLL -> SHOW_SCROLL_ICON;
        };
    }

    private String tagDisplayModeEnglish() {
        return switch (tagDisplayMode) {
            case FULL -> "Full";
            case END -> "End";
            case SCROLL -> "Scroll";
        };
    }

    private String filterViewModeEnglish() {
        return switch (filterViewMode) {
            case ALL -> "All";
            case ITEM -> "Items only";
            case TAG -> "Tags only";
        };
    }

    /**
     * The button shows only the mode's one-letter marker; the tooltip gives the full name.
     */
    private Component filterModeText() {
        return Component.literal(filterViewMode.marker);
    }

    /**
     * "-" when no presets exist, else P, U or B for the current mode.
     */
    private Component presetText() {
        if (builtInPresets.isEmpty() && userPresets.isEmpty()) {
            return Component.literal("-");
        }
        String marker = switch (presetMode) {
            case NORMAL -> "P";
            case USER -> "U";
            case BUILTIN -> "B";
        };
        return Component.literal(marker);
    }

    private Component presetTooltip() {
        return switch (presetMode) {
            case NORMAL -> Component.translatable("screen.sokosort.filter.preset.show");
            case USER -> Component.translatable("screen.sokosort.filter.preset.mode_user");
            case BUILTIN -> Component.translatable("screen.sokosort.filter.preset.mode_builtin");
        };
    }

    private Identifier copyPasteIcon() {
        return hasAnyRule() ? COPY_ICON : PASTE_ICON;
    }

    /**
     * In preset mode this returns the hint for the click behaviour; otherwise the selected item's
     * name, or a fixed fallback label.
     */
    private Component selectedSlotText() {
        if (presetMode != PresetMode.NORMAL) {
            return presetReplaceMode
                    ? Component.translatable("screen.sokosort.filter.preset.left")
                    : Component.translatable("screen.sokosort.filter.preset.right");
        }
        if (selectedSlot != null && selectedSlot.hasItem()) {
            return selectedSlot.getItem().getHoverName();
        }
        return Component.literal("Item / Tag");
    }

    private Component filterHeaderText() {
        return Component.translatable("screen.sokosort.filter.filtermode." + filterViewMode.translationKey());
    }

    /**
     * Shortens by character count, not pixels: presets to 18, tags to 16, items to 13, each
     * counting the trailing dot.
     */
    private Component entryText(Entry entry) {
        if (entry.kind == EntryKind.PRESET) {
            return Component.literal(shorten(entry.displayName, 18));
        }
        String text = entry.kind == EntryKind.TAG ? formatTag(entry.id) : shortId(entry.id);
        return Component.literal(shorten(text, entry.kind == EntryKind.ITEM ? 13 : 16));
    }

    /**
     * Items use the display name of a fresh one-item stack for their id, falling back to the bare
     * path when there's no item; tags pass the list as context so namespace abbreviations are
     * chosen against the other tags in the same list.
     */
    private String entryDisplayText(Entry entry, List<Entry> context) {
        if (entry.kind == EntryKind.PRESET) {
            return entry.displayName;
        }
        if (entry.kind == EntryKind.ITEM) {
            ItemStack stack = itemStackForEntry(entry);
            return stack.isEmpty() ? shortId(entry.id) : stack.getHoverName().getString();
        }
        return formatTag(entry.id, context);
    }

    /**
     * Preset tooltips add the English name and description in gray only when they differ from the
     * localized ones. Item tooltips add the full id and the item's tags. Tag tooltips show the
     * coloured id.
     */
    private Component entryTooltip(Entry entry) {
        if (entry.kind == EntryKind.PRESET) {
            Component tooltip = Component.literal(entry.displayName);
            if (!entry.englishName.isBlank() && !entry.englishName.equals(entry.displayName)) {
                tooltip = tooltip.copy().append(Component.literal("\n" + entry.englishName).withStyle(ChatFormatting.GRAY));
            }
            if (!entry.tooltip.isBlank()) {
                tooltip = tooltip.copy().append(Component.literal("\n" + entry.tooltip));
            }
            if (!entry.englishTooltip.isBlank() && !entry.englishTooltip.equals(entry.tooltip)) {
                tooltip = tooltip.copy().append(Component.literal("\n" + entry.englishTooltip).withStyle(ChatFormatting.GRAY));
            }
            return tooltip;
        }
        if (entry.kind == EntryKind.ITEM) {
            ItemStack stack = itemStackForEntry(entry);
            Component name = stack.isEmpty() ? Component.literal(shortId(entry.id)) : stack.getHoverName();
            Component tooltip = name.copy().append(Component.literal("\n" + entry.id).withStyle(ChatFormatting.GRAY));
            return appendItemTags(tooltip, stack);
        }
        return tagTooltip(entry.id);
    }

    /**
     * Lists up to 12 tags in sorted order and sums up the rest. Example: 15 tags show 12 lines and
     * then "+3 more".
     */
    private Component appendItemTags(Component tooltip, ItemStack stack) {
        if (stack.isEmpty()) {
            return tooltip;
        }
        List<String> tags = stack.getItem().builtInRegistryHolder().tags()
                .map(tag -> tag.location().toString())
                .sorted()
                .toList();
        if (tags.isEmpty()) {
            return tooltip;
        }
        Component result = tooltip.copy().append(Component.literal("\nTags").withStyle(ChatFormatting.DARK_GRAY));
        int shown = 0;
        for (String tag : tags) {
            if (shown >= 12) {
                result = result.copy().append(Component.literal("\n+" + (tags.size() - shown) + " more").withStyle(ChatFormatting.DARK_GRAY));
                break;
            }
            result = result.copy()
                    .append(Component.literal("\n#").withStyle(ChatFormatting.DARK_GRAY))
                    .append(tagTooltip(tag));
            shown++;
        }
        return result;
    }

    /**
     * Only item and preset entries reach here; presets use their icon id, items their own id. An
     * id that doesn't parse gives an empty stack.
     */
    private ItemStack itemStackForEntry(Entry entry) {
        String itemId = entry.kind == EntryKind.PRESET ? entry.iconId : entry.id;
        Identifier id = Identifier.tryParse(itemId);
        if (id == null) {
            return ItemStack.EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * An empty context means no conflicts, so the namespace is always shortened to its first
     * letter.
     */
    private String formatTag(String id) {
        return formatTag(id, List.of());
    }

    /**
     * Shortens the namespace and, in END mode, keeps only the last path part. Example:
     * "minecraft:mineable/axe" shows as "m:mineable/axe" in FULL and SCROLL, and "m:axe" in END.
     * An id with no colon or an empty namespace gets no prefix.
     */
    private String formatTag(String id, List<Entry> context) {
        int colon = id.indexOf(':');
        String namespace = colon >= 0 ? id.substring(0, colon) : "";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        String prefix = namespace.isBlank() ? "" : namespaceAbbreviation(namespace, context) + ":";
        return switch (tagDisplayMode) {
            case FULL -> prefix + path;
            case END -> prefix + shortPath(path);
            case SCROLL -> prefix + path;
        };
    }

    /**
     * Text that overflows either scrolls (the whole string drawn shifted left inside a scissor
     * box) or is cut with a trailing dot; no room at all draws nothing.
     */
    private void drawPlainText(GuiGraphicsExtractor graphics, String text, int x, int y, int maxWidth, boolean smoothScroll) {
        if (maxWidth <= 0) {
            return;
        }
        if (smoothScroll && font.width(text) > maxWidth) {
            int offset = textScrollOffset(text, maxWidth);
            graphics.enableScissor(x, y - 1, x + maxWidth, y + font.lineHeight + 1);
            graphics.text(font, text, x - offset, y, ENTRY_TEXT_COLOR, false);
            graphics.disableScissor();
            return;
        }
        graphics.text(font, trimToWidth(text, maxWidth), x, y, ENTRY_TEXT_COLOR, false);
    }

    /**
     * Draws one character at a time so each can have its own colour: ':' and '/' in the separator
     * colour, anything before the first colon in the namespace's hashed colour, the rest white.
     * The scissor is only set when the text scrolls.
     */
    private void drawTagText(GuiGraphicsExtractor graphics, String text, int x, int y, int maxWidth, boolean smoothScroll) {
        if (maxWidth <= 0) {
            return;
        }
        int offset = 0;
        boolean clipped = smoothScroll && font.width(text) > maxWidth;
        String visible = clipped ? text : trimToWidth(text, maxWidth);
        if (clipped) {
            offset = textScrollOffset(text, maxWidth);
            graphics.enableScissor(x, y - 1, x + maxWidth, y + font.lineHeight + 1);
        }
        int cursor = x;
        int colon = visible.indexOf(':');
        for (int i = 0; i < visible.length(); i++) {
            char ch = visible.charAt(i);
            int color = ENTRY_TEXT_COLOR;
            if (ch == ':' || ch == '/') {
                color = TAG_SEPARATOR_COLOR;
            } else if (colon > 0 && i < colon) {
                color = namespaceColor(visible.substring(0, colon));
            }
            String part = String.valueOf(ch);
            graphics.text(font, part, cursor - offset, y, color, false);
            cursor += font.width(part);
        }
        if (clipped) {
            graphics.disableScissor();
        }
    }

    /**
     * Items and presets always scroll when too wide; tags scroll only in SCROLL mode and are
     * otherwise cut.
     */
    private boolean shouldSmoothScroll(Entry entry, int maxWidth, List<Entry> context) {
        if (font.width(entryDisplayText(entry, context)) <= maxWidth) {
            return false;
        }
        return entry.kind == EntryKind.ITEM
                || entry.kind == EntryKind.PRESET
                || tagDisplayMode == TagDisplayMode.SCROLL;
    }

    /**
     * A triangle wave over a period of 2 * (overflow + 18). Example: overflow 30 gives span 48;
     * phase 0-30 slides left, 30-48 holds at 30, 48-78 slides back, 78-96 holds at 0.
     */
    private int textScrollOffset(String text, int maxWidth) {
        int overflow = Math.max(0, font.width(text) - maxWidth);
        if (overflow <= 0) {
            return 0;
        }
        int span = overflow + TEXT_SCROLL_HOLD_PIXELS;
        float tick = Minecraft.getInstance().gui.getGuiTicks() + renderPartialTick;
        // floorMod keeps the phase inside 0 to 2*span - 1 as the tick count grows.
        int phase = Math.floorMod((int) (tick * TEXT_SCROLL_PIXELS_PER_TICK), span * 2);
        if (phase <= span) {
            return Math.min(overflow, phase);
        }
        return Math.max(0, overflow - (phase - span));
    }

    /**
     * Namespace in aqua, colon in red, path in white; an id without a colon is all white.
     */
    private Component tagTooltip(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) {
            return Component.literal(id).withStyle(ChatFormatting.WHITE);
        }
        return Component.literal(id.substring(0, colon)).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(":").withStyle(ChatFormatting.RED))
                .append(Component.literal(id.substring(colon + 1)).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Uses one letter unless another tag namespace in the same list starts with that letter; then
     * it takes the first letter plus the first later character where every such namespace differs
     * or has run out. Example: "minecraft" next to "mekanism" gives "mi". If no position works it
     * falls back to the first two characters.
     */
    private String namespaceAbbreviation(String namespace, List<Entry> context) {
        if (namespace.isBlank()) {
            return namespace;
        }
        char first = namespace.charAt(0);
        List<String> conflicts = context.stream()
                .filter(entry -> entry.kind == EntryKind.TAG)
                .map(entry -> namespaceOf(entry.id))
                .filter(other -> !other.equals(namespace) && !other.isBlank() && other.charAt(0) == first)
                .distinct()
                .toList();
        if (conflicts.isEmpty()) {
            return String.valueOf(first);
        }
        for (int diff = 1; diff < namespace.length(); diff++) {
            int pos = diff;
            boolean unique = conflicts.stream().allMatch(other -> other.length() <= pos || other.charAt(pos) != namespace.charAt(pos));
            if (unique) {
                return "" + first + namespace.charAt(pos);
            }
        }
        return namespace.length() == 1 ? namespace : namespace.substring(0, 2);
    }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(0, colon) : "";
    }

    /**
     * Keeps what follows the last '/': "mineable/axe" becomes "axe".
     */
    private static String shortPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Each channel gets a fixed base plus part of the hash: red 0x70-0xDF, green 0x90-0xEF, blue
     * 0xA0-0xEF, so colours stay light. String.hashCode is fixed, so an abbreviation always gets
     * the same colour.
     */
    private static int namespaceColor(String abbreviation) {
        int hash = abbreviation.hashCode();
        int r = 0x70 + Math.floorMod(hash, 0x70);
        int g = 0x90 + Math.floorMod(hash >> 8, 0x60);
        int b = 0xA0 + Math.floorMod(hash >> 16, 0x50);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Strips the namespace: "minecraft:stone" becomes "stone".
     */
    private static String shortId(String id) {
        int index = id.lastIndexOf(':');
        return index >= 0 ? id.substring(index + 1) : id;
    }

    /**
     * The dot counts toward the limit. Example: a 16-character value with limit 13 keeps 12
     * characters plus ".".
     */
    private static String shorten(String value, int maxLength) {
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, Math.max(0, maxLength - 1)) + ".";
    }

    /**
     * Makes room for the dot before cutting, so the result plus suffix fits within maxWidth.
     */
    private String trimToWidth(String value, int maxWidth) {
        if (maxWidth > 0 && font.width(value) > maxWidth) {
            String suffix = ".";
            int suffixWidth = font.width(suffix);
            return font.plainSubstrByWidth(value, Math.max(0, maxWidth - suffixWidth)) + suffix;
        }
        return value;
    }

    /**
     * Forward cycle is 0 → +1 → -1 → 0 (none, include, exclude); reverse is 0 → -1 → +1 → 0.
     */
    private static int nextEntryState(int state, boolean reverse) {
        if (reverse) {
            return state > 0 ? 0 : state < 0 ? 1 : -1;
        }
        return state > 0 ? -1 : state < 0 ? 0 : 1;
    }

    /**
     * Wraps HIGH back to LOW; out-of-range input is clamped first.
     */
    private static int nextPriority(int priority) {
        return switch (clampPriority(priority)) {
            case PRIORITY_LOW -> PRIORITY_MID;
            case PRIORITY_MID -> PRIORITY_HIGH;
            default -> PRIORITY_LOW;
        };
    }

    private static int previousPriority(int priority) {
        return switch (clampPriority(priority)) {
            case PRIORITY_MID -> PRIORITY_LOW;
            case PRIORITY_HIGH -> PRIORITY_MID;
            default -> PRIORITY_HIGH;
        };
    }

    /**
     * Stores the enum ordinal, so reordering TagDisplayMode changes what saved config values mean.
     */
    private void saveTagDisplayMode() {
        ClientConfig.TAG_DISPLAY_MODE.set(tagDisplayMode.ordinal());
        ClientConfig.save();
    }

    /**
     * Anything ≤ 0 becomes LOW, anything ≥ 2 becomes HIGH, and only 1 stays MID.
     */
    private static int clampPriority(int priority) {
        if (priority <= 0) {
            return PRIORITY_LOW;
        }
        if (priority >= PRIORITY_HIGH) {
            return PRIORITY_HIGH;
        }
        return PRIORITY_MID;
    }

    /**
     * Strips one leading '#' into a new list: "#minecraft:logs" becomes "minecraft:logs", which is
     * the form the tag set lookups compare against.
     */
    private static List<String> normalizeTags(Collection<String> tags) {
        List<String> normalized = new ArrayList<>();
        for (String tag : tags) {
            normalized.add(tag.startsWith("#") ? tag.substring(1) : tag);
        }
        return normalized;
    }

    /**
     * PRESET rows can't be toggled; cycleEntry ignores them.
     */
    private enum EntryKind {
        ITEM,
        TAG,
        PRESET
    }

    /**
     * NORMAL shows the slot's candidates; the other two show a preset list in the left column.
     */
    private enum PresetMode {
        NORMAL,
        USER,
        BUILTIN
    }

    /**
     * Picks which remainder field scroll reads and writes.
     */
    private enum ScrollArea {
        CANDIDATE,
        FILTER,
        PRESET
    }

    /**
     * Declaration order matters: next/previous cycle through it, and the config stores the
     * ordinal.
     */
    private enum TagDisplayMode {
        FULL("full", "F"),
        END("end", "E"),
        SCROLL("scroll", "S");

        private final String translationKey;
        private final String marker;

        TagDisplayMode(String translationKey, String marker) {
            this.translationKey = translationKey;
            this.marker = marker;
        }

        private TagDisplayMode next() {
            return TagDisplayMode.values()[(ordinal() + 1) % TagDisplayMode.values().length];
        }

        private TagDisplayMode previous() {
            // Adding the length before subtracting keeps the index from going negative, so FULL
            // goes back to SCROLL.
            return TagDisplayMode.values()[(ordinal() + TagDisplayMode.values().length - 1) % TagDisplayMode.values().length];
        }

        private String translationKey() {
            return translationKey;
        }

        /**
         * Out-of-range config values fall back to FULL.
         */
        private static TagDisplayMode fromConfig(int value) {
            TagDisplayMode[] values = TagDisplayMode.values();
            if (value >= 0 && value < values.length) {
                return values[value];
            }
            return FULL;
        }
    }

    /**
     * Its marker letter is the filter-mode button's label; the key suffix picks its tooltip text.
     */
    private enum FilterViewMode {
        ALL("all", "A"),
        ITEM("item", "I"),
        TAG("tag", "T");

        private final String translationKey;
        private final String marker;

        FilterViewMode(String translationKey, String marker) {
            this.translationKey = translationKey;
            this.marker = marker;
        }

        private FilterViewMode next() {
            return FilterViewMode.values()[(ordinal() + 1) % FilterViewMode.values().length];
        }

        private FilterViewMode previous() {
            return FilterViewMode.values()[(ordinal() + FilterViewMode.values().length - 1) % FilterViewMode.values().length];
        }

        private String translationKey() {
            return translationKey;
        }
    }

    /**
     * state is +1 included, -1 excluded, 0 neither; iconId names the item drawn beside the row.
     */
    private record Entry(
            EntryKind kind,
            String id,
            int state,
            String displayName,
            String englishName,
            String tooltip,
            String englishTooltip,
            String iconId
    ) {
        private static Entry item(String id, int state) {
            return new Entry(EntryKind.ITEM, id, state, id, "", "", "", id);
        }

        private static Entry tag(String id, int state) {
            return new Entry(EntryKind.TAG, id, state, id, "", "", "", "");
        }

        /**
         * Nulls become empty strings so later isBlank and equals checks are safe; a blank display
         * name falls back to the preset id.
         */
        private static Entry preset(
                String id,
                String displayName,
                String englishName,
                String tooltip,
                String englishTooltip,
                String iconId
        ) {
            return new Entry(
                    EntryKind.PRESET,
                    id,
                    0,
                    displayName == null || displayName.isBlank() ? id : displayName,
                    englishName == null ? "" : englishName,
                    tooltip == null ? "" : tooltip,
                    englishTooltip == null ? "" : englishTooltip,
                    iconId == null ? "" : iconId
            );
        }
    }

    /**
     * A 16x16 button with a 14x14 texture centred in it, 1 px in from each edge.
     */
    private static class IconButton extends Button {
        private Identifier icon;

        IconButton(int x, int y, Button.OnPress press) {
            super(x, y, SIDE_BUTTON_SIZE, SIDE_BUTTON_SIZE, Component.empty(), press, Button.DEFAULT_NARRATION);
        }

        private void setIcon(Identifier icon) {
            this.icon = icon;
        }

        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Focus is dropped on every draw, so the button never stays in its focused look after
            // a click.
            setFocused(false);
            extractDefaultSprite(graphics);
            if (icon != null) {
                int x = getX() + (width - ICON_BUTTON_IMAGE_SIZE) / 2;
                int y = getY() + (height - ICON_BUTTON_IMAGE_SIZE) / 2;
                graphics.blit(RenderPipelines.GUI_TEXTURED, icon, x, y, 0.0f, 0.0f, ICON_BUTTON_IMAGE_SIZE, ICON_BUTTON_IMAGE_SIZE, ICON_BUTTON_IMAGE_SIZE, ICON_BUTTON_IMAGE_SIZE);
            }
        }
    }

    /**
     * Draws its message horizontally centred, 4 px below the top edge.
     */
    private static class TextButton extends Button {
        TextButton(int x, int y, Button.OnPress press) {
            super(x, y, SIDE_BUTTON_SIZE, SIDE_BUTTON_SIZE, Component.empty(), press, Button.DEFAULT_NARRATION);
        }

        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            setFocused(false);
            extractDefaultSprite(graphics);
            Component text = getMessage();
            int textX = getX() + (width - Minecraft.getInstance().font.width(text)) / 2;
            graphics.text(Minecraft.getInstance().font, text, textX, getY() + 4, ENTRY_TEXT_COLOR, false);
        }
    }

    /**
     * Mutable rule held by the screen; the constructor stores the sets it is given, so each
     * factory passes new LinkedHashSets and copy makes new ones.
     */
    private static final class RuleState {
        private boolean enabled;
        private int priority;
        private final Set<String> includeItems;
        private final Set<String> excludeItems;
        private final Set<String> includeTags;
        private final Set<String> excludeTags;

        private RuleState(
                boolean enabled,
                int priority,
                Set<String> includeItems,
                Set<String> excludeItems,
                Set<String> includeTags,
                Set<String> excludeTags
        ) {
            this.enabled = enabled;
            // Priority is clamped here, so every RuleState starts with 0, 1 or 2.
            this.priority = clampPriority(priority);
            this.includeItems = includeItems;
            this.excludeItems = excludeItems;
            this.includeTags = includeTags;
            this.excludeTags = excludeTags;
        }

        /**
         * Tag ids from the menu lose a leading '#' while item ids are kept as they are, so both
         * kinds match the plain ids used in the lists.
         */
        private static RuleState fromMenu(FilterMenu menu) {
            return new RuleState(
                    menu.isEnabled(),
                    menu.getPriority(),
                    new LinkedHashSet<>(menu.getIncludeItems()),
                    new LinkedHashSet<>(menu.getExcludeItems()),
                    new LinkedHashSet<>(normalizeTags(menu.getIncludeTags())),
                    new LinkedHashSet<>(normalizeTags(menu.getExcludeTags()))
            );
        }

        private static RuleState fromPreset(BuiltInFilterPreset preset) {
            return new RuleState(
                    preset.enabled(),
                    preset.priority(),
                    new LinkedHashSet<>(preset.includeItems()),
                    new LinkedHashSet<>(preset.excludeItems()),
                    new LinkedHashSet<>(normalizeTags(preset.includeTags())),
                    new LinkedHashSet<>(normalizeTags(preset.excludeTags()))
            );
        }

        /**
         * Enabled, mid priority and no entries; this is what the reset button installs.
         */
        private static RuleState empty() {
            return new RuleState(
                    true,
                    PRIORITY_MID,
                    new LinkedHashSet<>(),
                    new LinkedHashSet<>(),
                    new LinkedHashSet<>(),
                    new LinkedHashSet<>()
            );
        }

        /**
         * Copies each set so undo and clipboard snapshots don't share sets with the live rule.
         */
        private RuleState copy() {
            return new RuleState(
                    enabled,
                    priority,
                    new LinkedHashSet<>(includeItems),
                    new LinkedHashSet<>(excludeItems),
                    new LinkedHashSet<>(includeTags),
                    new LinkedHashSet<>(excludeTags)
            );
        }
    }
}
