// Stand-in host's client GUI side: registers menu screens and the /screen, /mouse and /scroll verbs.
package standin.host;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.GuiGraphicsExtractor.Kind;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import org.lwjgl.glfw.GLFW;

public final class ClientScreens {
    private static double mouseX = -1;
    private static double mouseY = -1;

    private ClientScreens() {
    }

    public static void load(IEventBus modBus) {
        net.minecraft.client.gui.screens.MenuScreens.reset();
        modBus.post(new RegisterMenuScreensEvent());
    }

    public static void registerVerbs(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("screen").executes(ctx -> {
            Screen screen = Minecraft.getInstance().screen;
            if (screen == null) {
                return HostVerbs.fail(ctx, "No screen is open");
            }
            describe(screen).forEach(line -> HostVerbs.reply(ctx, line));
            return 1;
        }));
        dispatcher.register(Commands.literal("mouse").then(position(Commands.argument("y", DoubleArgumentType.doubleArg())
                .executes(ctx -> click(ctx, GLFW.GLFW_MOUSE_BUTTON_LEFT, 0))
                .then(button("left", GLFW.GLFW_MOUSE_BUTTON_LEFT))
                .then(button("right", GLFW.GLFW_MOUSE_BUTTON_RIGHT)))));
        dispatcher.register(Commands.literal("scroll").then(position(Commands.argument("y", DoubleArgumentType.doubleArg())
                .then(Commands.argument("delta", DoubleArgumentType.doubleArg()).executes(ClientScreens::scroll)))));
    }

    private static ArgumentBuilder<CommandSourceStack, ?> position(ArgumentBuilder<CommandSourceStack, ?> y) {
        return Commands.argument("x", DoubleArgumentType.doubleArg()).then(y);
    }

    private static ArgumentBuilder<CommandSourceStack, ?> button(String name, int button) {
        return Commands.literal(name)
                .executes(ctx -> click(ctx, button, 0))
                .then(Commands.literal("shift").executes(ctx -> click(ctx, button, GLFW.GLFW_MOD_SHIFT)));
    }

    private static int click(CommandContext<CommandSourceStack> ctx, int button, int modifiers) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = minecraft.screen;
        if (screen == null) {
            return HostVerbs.fail(ctx, "No screen is open");
        }
        mouseX = DoubleArgumentType.getDouble(ctx, "x");
        mouseY = DoubleArgumentType.getDouble(ctx, "y");
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, modifiers));
        // The press is always sent as a single click, never a double click, whereas the game's own
        // mouse handler flags a second press that comes soon enough as a double click.
        boolean handled = screen.mouseClicked(event, false);
        if (minecraft.screen != null) {
            minecraft.screen.mouseReleased(event);
        }
        String name = (modifiers != 0 ? "shift+" : "") + (button == GLFW.GLFW_MOUSE_BUTTON_LEFT ? "left" : "right");
        HostVerbs.reply(ctx, "Clicked " + name + " at " + number(mouseX) + "," + number(mouseY) + (handled ? "" : " (nothing there)"));
        if (minecraft.screen != screen) {
            HostVerbs.reply(ctx, minecraft.screen == null ? "Screen closed" : "Screen changed to " + minecraft.screen.getClass().getSimpleName());
        }
        return handled ? 1 : 0;
    }

    private static int scroll(CommandContext<CommandSourceStack> ctx) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            return HostVerbs.fail(ctx, "No screen is open");
        }
        mouseX = DoubleArgumentType.getDouble(ctx, "x");
        mouseY = DoubleArgumentType.getDouble(ctx, "y");
        double delta = DoubleArgumentType.getDouble(ctx, "delta");
        boolean handled = screen.mouseScrolled(mouseX, mouseY, 0, delta);
        HostVerbs.reply(ctx, "Scrolled " + number(delta) + " at " + number(mouseX) + "," + number(mouseY) + (handled ? "" : " (nothing scrolls there)"));
        return handled ? 1 : 0;
    }

    public static List<String> describe(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderStateWithTooltipAndSubtitles(graphics, (int) Math.floor(mouseX), (int) Math.floor(mouseY), 0.0f);
        List<String> lines = new ArrayList<>();
        lines.add("Screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" (" + screen.width + "x" + screen.height + ")");
        Drawn run = null;
        for (Drawn drawn : graphics.drawn()) {
            if (drawn.owner() != null || drawn.kind() == Kind.REGION) {
                continue;
            }
            if (run != null && drawn.kind() == Kind.TEXT && run.kind() == Kind.TEXT && drawn.y() == run.y() && Math.abs(drawn.x() - run.x() - run.width()) <= 1) {
                run = new Drawn(Kind.TEXT, run.x(), run.y(), drawn.x() + drawn.width() - run.x(), run.height(), run.text() + drawn.text(), run.color(), null);
                continue;
            }
            if (run != null) {
                lines.add(element(run));
            }
            run = drawn;
        }
        if (run != null) {
            lines.add(element(run));
        }
        for (AbstractWidget widget : screen.children()) {
            if (widget.visible) {
                lines.add(widget(widget, graphics.drawn()));
            }
        }
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            for (Drawn drawn : graphics.drawn()) {
                if (drawn.kind() == Kind.REGION && drawn.owner() instanceof Slot slot) {
                    lines.add("slot " + slot.index + " at " + drawn.x() + "," + drawn.y() + ": " + stack(slot.getItem()));
                }
            }
            lines.add("carried: " + stack(containerScreen.getMenu().getCarried()));
        }
        if (graphics.tooltip() != null) {
            lines.add("tooltip at " + graphics.tooltip().x() + "," + graphics.tooltip().y() + ": " + String.join(" | ", graphics.tooltip().lines()));
        }
        return lines;
    }

    private static String element(Drawn drawn) {
        String at = drawn.x() + "," + drawn.y();
        String size = drawn.width() + "x" + drawn.height();
        return switch (drawn.kind()) {
            case TEXT -> "text " + at + " \"" + drawn.text() + "\"";
            case ITEM -> "item " + at + " " + size + " " + drawn.text();
            case IMAGE -> "image " + at + " " + size + " " + drawn.text();
            case FILL -> "fill " + at + " " + size + " " + drawn.text();
            case REGION -> "region " + at + " " + size;
        };
    }

    private static String widget(AbstractWidget widget, List<Drawn> all) {
        int x1 = Integer.MAX_VALUE;
        int y1 = Integer.MAX_VALUE;
        int x2 = Integer.MIN_VALUE;
        int y2 = Integer.MIN_VALUE;
        StringBuilder contents = new StringBuilder();
        for (Drawn drawn : all) {
            if (drawn.owner() != widget) {
                continue;
            }
            x1 = Math.min(x1, drawn.x());
            y1 = Math.min(y1, drawn.y());
            x2 = Math.max(x2, drawn.x() + drawn.width());
            y2 = Math.max(y2, drawn.y() + drawn.height());
            if (drawn.kind() == Kind.IMAGE && !drawn.text().startsWith("minecraft:widget/")) {
                contents.append(" icon ").append(drawn.text().split(" ")[0]);
            } else if (drawn.kind() == Kind.TEXT) {
                contents.append(" text \"").append(drawn.text()).append('"');
            } else if (drawn.kind() == Kind.ITEM) {
                contents.append(" item ").append(drawn.text());
            }
        }
        if (x1 > x2) {
            x1 = widget.getX();
            y1 = widget.getY();
            x2 = x1 + widget.getWidth();
            y2 = y1 + widget.getHeight();
        }
        String tooltip = widget.getTooltip() == null ? "" : " tooltip \"" + widget.getTooltip().getMessage().getString().replace("\n", " | ") + "\"";
        return "button " + x1 + "," + y1 + " " + (x2 - x1) + "x" + (y2 - y1) + (widget.active ? "" : " inactive")
                + contents + tooltip;
    }

    private static String stack(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
