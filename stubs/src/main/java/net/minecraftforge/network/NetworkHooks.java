// Stand-in for Forge's NetworkHooks.openScreen: the server menu is made and opened, the extra data is
// written to bytes, and the client menu is built from those bytes through the menu type, with its screen
// from MenuScreens.
package net.minecraftforge.network;

import java.util.function.Consumer;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int nextWindowId = 1;

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        int windowId = nextWindowId++;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        player.f_36096_ = menu;
        FriendlyByteBuf out = new FriendlyByteBuf();
        extraData.accept(out);
        AbstractContainerMenu clientMenu = menu.m_6772_().create(windowId, Host.localPlayer.m_150109_(), new FriendlyByteBuf(out.toByteArray()));
        Host.localPlayer.f_36096_ = clientMenu;
        Minecraft.m_91087_().m_91152_(MenuScreens.create(clientMenu, Host.localPlayer.m_150109_(), provider.m_5446_()));
    }
}
