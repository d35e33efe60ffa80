// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the server player's inventory.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, Inventory inventory) {
        super(level, inventory);
    }
}
