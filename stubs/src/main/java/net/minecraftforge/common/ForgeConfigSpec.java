// Stand-in for Forge: a config specification built with its Builder, bound to a TOML config
// (night-config) that setConfig corrects to the spec and that each set writes through.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Unlike Forge, the spec keeps a flat list of values and corrects only those, so keys in the
 * config that no value defines stay in place, where Forge's correction removes them.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    /** Binds the config: missing or invalid entries are set to their defaults and a file is saved. */
    public void setConfig(CommentedConfig config) {
        this.childConfig = config;
        if (config == null) {
            return;
        }
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            Object corrected = value.correct(raw);
            if (corrected != raw) {
                config.set(value.path, corrected);
                changed = true;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        if (changed && config instanceof FileConfig file) {
            file.save();
        }
        values.forEach(ConfigValue::clearCache);
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    public void save() {
        if (childConfig instanceof FileConfig file) {
            file.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, comment));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return add(new ConfigValue<List<? extends T>>(full, defaultSupplier,
                    x -> x instanceof List<?> list && list.stream().allMatch(elementValidator),
                    x -> {
                        @SuppressWarnings("unchecked")
                        List<? extends T> list = List.copyOf((List<? extends T>) x);
                        return list;
                    }, comment));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final Function<Object, T> reader;
        private final String comment;
        private ForgeConfigSpec spec;
        private T cachedValue;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator,
                Function<Object, T> reader, String comment) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.reader = reader;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        /** The value in the bound config; the default while no config is bound yet. */
        @Override
        public T get() {
            if (spec == null || spec.childConfig == null) {
                return defaultSupplier.get();
            }
            if (cachedValue == null) {
                cachedValue = reader.apply(spec.childConfig.get(path));
            }
            return cachedValue;
        }

        /** Sets the value in the bound config; a file config is saved at once. */
        public void set(T value) {
            Objects.requireNonNull(spec, "Cannot set config value before spec is built");
            if (spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value without assigned Config object present");
            }
            spec.childConfig.set(path, value);
            cachedValue = value;
            // Forge's set ends before this step and leaves saving to a separate save call, while
            // this stub writes a file config out on every set.
            spec.save();
        }

        public void clearCache() {
            cachedValue = null;
        }

        /** The raw value itself if valid, else its corrected form (the default unless overridden). */
        Object correct(Object raw) {
            return raw != null && validator.test(raw) ? raw : defaultSupplier.get();
        }
    }

    private static String rangeComment(String comment, Object min, Object max) {
        return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, () -> defaultValue, x -> x instanceof Boolean, x -> (Boolean) x, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, () -> defaultValue,
                    x -> x instanceof Integer i && i >= min && i <= max, x -> ((Number) x).intValue(),
                    rangeComment(comment, min, max));
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            // A number out of range is clamped, as Forge does; anything else becomes the default.
            if (raw instanceof Number n && !(raw instanceof Integer i && i >= min && i <= max)) {
                return (int) Math.max(min, Math.min(max, n.longValue()));
            }
            return super.correct(raw);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, () -> defaultValue,
                    x -> x instanceof Double d && d >= min && d <= max, x -> ((Number) x).doubleValue(),
                    rangeComment(comment, min, max));
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && !(raw instanceof Double d && d >= min && d <= max)) {
                return Math.max(min, Math.min(max, n.doubleValue()));
            }
            return super.correct(raw);
        }
    }
}
