// Stand-in for Minecraft's Fluid: only the type, which the mod looks up in Forge's fluid registry.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
