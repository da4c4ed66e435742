// Stand-in for NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    public boolean isLoaded() {
        return config != null;
    }

    public void acceptConfig(CommentedConfig config) {
        this.config = config;
    }

    public int correct(CommentedConfig config) {
        int changes = 0;
        for (ConfigValue<?> value : values) {
            if (!value.accepts(config.get(value.path))) {
                config.set(value.path, value.storedDefault());
                changes++;
            }
            String comment = value.fullComment();
            if (!Objects.equals(config.getComment(value.path), comment)) {
                config.setComment(value.path, comment);
                changes++;
            }
        }
        return changes;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            sections.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (sections.isEmpty()) {
                throw new IllegalStateException("pop() without matching push()");
            }
            sections.removeLast();
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " of " + key + " is outside " + min + " ~ " + max);
            }
            return add(new IntValue(path(key), defaultValue, takeComment(), min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E defaultValue) {
            return add(new EnumValue<>(path(key), defaultValue, takeComment()));
        }

        public ModConfigSpec build() {
            if (!sections.isEmpty()) {
                throw new IllegalStateException("Unbalanced push(): " + sections);
            }
            return new ModConfigSpec(values);
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(sections);
            path.addAll(Arrays.asList(key.split("\\.")));
            for (ConfigValue<?> value : values) {
                if (value.path.equals(path)) {
                    throw new IllegalArgumentException("Duplicate config key " + String.join(".", path));
                }
            }
            return List.copyOf(path);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            // The raw value is read from the live config on every call, whereas NeoForge caches it
            // until the config reloads.
            Object raw = loaded().get(path);
            return accepts(raw) ? fromStored(raw) : defaultValue;
        }

        public void set(T value) {
            loaded().set(path, toStored(Objects.requireNonNull(value, "value")));
        }

        boolean accepts(Object raw) {
            return defaultValue.getClass().isInstance(raw);
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object raw) {
            return (T) raw;
        }

        Object toStored(T value) {
            return value;
        }

        String describe() {
            return null;
        }

        private Object storedDefault() {
            return toStored(defaultValue);
        }

        private String fullComment() {
            String extra = describe();
            if (comment == null) {
                return extra;
            }
            return extra == null ? comment : comment + "\n" + extra;
        }

        private CommentedConfig loaded() {
            CommentedConfig config = spec == null ? null : spec.config;
            if (config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return config;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            return (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        Integer fromStored(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        String describe() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, E defaultValue, String comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean accepts(Object raw) {
            // Only exact constant names match here, while NeoForge's defineEnum by default reads
            // names without regard to case.
            return type.isInstance(raw) || raw instanceof String name
                    && Arrays.stream(type.getEnumConstants()).anyMatch(constant -> constant.name().equals(name));
        }

        @Override
        E fromStored(Object raw) {
            return type.isInstance(raw) ? type.cast(raw) : Enum.valueOf(type, (String) raw);
        }

        @Override
        Object toStored(E value) {
            return value.name();
        }

        @Override
        String describe() {
            return "Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
        }
    }
}
