// Stand-in for Minecraft's MutableComponent: literal or translated text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        styles.add(formatting);
        return this;
    }

    public String getKey() {
        return key;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.styles.addAll(styles);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(literal != null ? literal : format(Language.getOrDefault(key), args));
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int index = 0; index < pattern.length(); index++) {
            char c = pattern.charAt(index);
            if (c != '%' || index + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char following = pattern.charAt(index + 1);
            if (following == '%') {
                out.append('%');
                index++;
            } else if (following == 's') {
                out.append(argument(args, next++));
                index++;
            } else if (Character.isDigit(following)) {
                int end = pattern.indexOf("$s", index);
                if (end < 0) {
                    out.append(c);
                    continue;
                }
                out.append(argument(args, Integer.parseInt(pattern.substring(index + 1, end)) - 1));
                index = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * An index with no argument yields an empty string here, whereas Minecraft treats such a
     * pattern as malformed and shows the translated text unformatted.
     */
    private static String argument(Object[] args, int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
