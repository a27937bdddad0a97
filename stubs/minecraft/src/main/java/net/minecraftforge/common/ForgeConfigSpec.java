// Stand-in for Forge's ForgeConfigSpec, with only the members this mod calls: values live in memory,
// at their defaults until set, and read as loaded once the host loads the config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(final Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void load() {
        this.values.values().forEach(ConfigValue::correct);
        this.loaded = true;
    }

    @Override
    public boolean isLoaded() { return this.loaded; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(final String name) {
            this.path.add(name);
            return this;
        }

        public Builder pop() {
            this.path.remove(this.path.size() - 1);
            return this;
        }

        /**
         * Comments are dropped in this stub, unlike Forge, which writes them above the next
         * defined value in the config file.
         */
        public Builder comment(final String... comment) {
            return this;
        }

        public DoubleValue defineInRange(final String name, final double defaultValue, final double min, final double max) {
            final DoubleValue value = new DoubleValue(defaultValue, min, max);
            this.values.put(String.join(".", this.path) + (this.path.isEmpty() ? "" : ".") + name, value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(this.values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        protected final T defaultValue;
        protected T value;

        ConfigValue(final T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() { return this.value; }

        /**
         * Only the in-memory value changes here; Forge's set also stores it in the loaded config.
         */
        public void set(final T value) { this.value = value; }

        void correct() {
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(final double defaultValue, final double min, final double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        void correct() {
            if (this.value == null || !(this.value >= this.min && this.value <= this.max)) this.value = this.defaultValue;
        }
    }
}
