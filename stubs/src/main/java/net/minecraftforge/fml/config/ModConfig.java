// Stand-in for Forge's ModConfig: a mod's config spec and the toml file it lives in.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(ForgeConfigSpec spec, String fileName) {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
