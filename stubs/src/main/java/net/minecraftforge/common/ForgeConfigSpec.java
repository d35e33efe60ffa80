// Stand-in for Forge's ForgeConfigSpec: values with defaults and ranges, read from and written to a toml
// file through night-config (defaults written when absent, values out of range corrected).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<DoubleValue> values;
    private final List<String[]> sectionComments;

    private ForgeConfigSpec(List<DoubleValue> values, List<String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * Loads and corrects in one call; an out-of-range or non-number value is reset to the default,
     * whereas Forge clamps an out-of-range number to the nearest bound.
     */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).build()) {
            if (file.toFile().exists()) config.load();
            boolean corrected = false;
            for (String[] section : sectionComments) config.setComment(section[0], section[1]);
            for (DoubleValue value : values) {
                Object stored = config.get(value.path);
                if (stored instanceof Number number && number.doubleValue() >= value.min && number.doubleValue() <= value.max) {
                    value.value = number.doubleValue();
                } else {
                    value.value = value.defaultValue;
                    config.set(value.path, value.defaultValue);
                    corrected = true;
                }
                config.setComment(value.path, value.comment + "\nRange: " + value.min + " ~ " + value.max);
            }
            if (corrected || !file.toFile().exists()) config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<DoubleValue> values = new ArrayList<>();
        private final List<String[]> sectionComments = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String line) {
            comment.add(line);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sectionComments.add(new String[]{String.join(".", path), takeComment()});
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /**
         * Only double values can be defined; Forge's builder also defines ints, longs, booleans,
         * lists and enums.
         */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            String full = path.isEmpty() ? name : String.join(".", path) + "." + name;
            DoubleValue value = new DoubleValue(full, defaultValue, min, max, takeComment());
            values.add(value);
            return value;
        }

        private String takeComment() {
            String text = String.join("\n", comment);
            comment.clear();
            return text;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }
    }

    public static class DoubleValue {
        private final String path;
        private final double defaultValue;
        private final double min;
        private final double max;
        private final String comment;
        private double value;

        DoubleValue(String path, double defaultValue, double min, double max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
            this.value = defaultValue;
        }

        /**
         * Returns the default until load runs, whereas Forge throws if the config is not loaded
         * yet.
         */
        public Double get() {
            return value;
        }

        public String getPath() {
            return path;
        }
    }
}
