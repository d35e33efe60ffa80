/*
 * Builds a Forge config spec with two decay modifiers in a food_traits section. It mirrors them
 * into plain static doubles that keep the defaults until onLoad copies the loaded values in.
 */
package dev.thomas.tfclunchbox.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Listening on the MOD bus is what delivers ModConfigEvent to onLoad.
 */
@Mod.EventBusSubscriber(modid = "tfclunchbox", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TFCLunchBoxConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Default values
    public static final double DEFAULT_COOLED_DECAY_MODIFIER = 0.3;    // 70% slower decay
    public static final double DEFAULT_PRESERVED_DECAY_MODIFIER = 0.45; // 55% slower decay

    // Config values
    public static final ForgeConfigSpec.DoubleValue COOLED_DECAY_MODIFIER;
    public static final ForgeConfigSpec.DoubleValue PRESERVED_DECAY_MODIFIER;

    public static final ForgeConfigSpec SPEC;
    // The actual values used by the mod
    public static double cooledDecayModifier;
    public static double preservedDecayModifier;

    static {
        BUILDER.comment("Food Traits Configuration")
               .comment("NOTE: Changes to trait values require game restart to take effect")
               .push("food_traits");

        // defineInRange validates the file value, so an entry such as 0 or 1.5 falls outside
        // 0.01–1.0 and Forge replaces it with the default.
        COOLED_DECAY_MODIFIER = BUILDER
            .comment("Decay modifier for COOLED trait (lower = food lasts longer)")
            .defineInRange("cooled_decay_modifier", DEFAULT_COOLED_DECAY_MODIFIER, 0.01, 1.0);

        PRESERVED_DECAY_MODIFIER = BUILDER
            .comment("Decay modifier for PRESERVED trait (lower = food lasts longer)")
            .defineInRange("preserved_decay_modifier", DEFAULT_PRESERVED_DECAY_MODIFIER, 0.01, 1.0);

        BUILDER.pop();
        // Built only after both values are defined and the section is popped, so the spec includes
        // both entries.
        SPEC = BUILDER.build();

        // Initialize with defaults
        cooledDecayModifier = DEFAULT_COOLED_DECAY_MODIFIER;
        preservedDecayModifier = DEFAULT_PRESERVED_DECAY_MODIFIER;
    }

    /**
     * Fires on both load and reload, so the mirrored fields track the config file after startup.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        cooledDecayModifier = COOLED_DECAY_MODIFIER.get();
        preservedDecayModifier = PRESERVED_DECAY_MODIFIER.get();
    }
}
