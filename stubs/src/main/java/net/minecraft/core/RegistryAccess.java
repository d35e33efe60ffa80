// Stand-in for Minecraft's RegistryAccess, handed to recipe assembly.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
