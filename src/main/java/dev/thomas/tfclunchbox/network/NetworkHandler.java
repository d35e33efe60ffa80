/*
 * Creates the tfclunchbox:main channel; init must run before any packet is sent.
 */
package dev.thomas.tfclunchbox.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/*
Network channel; sends the selected lunchbox slot from client to server
*/
public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server predicates accept only the exact string "1", so a peer with another
     * PROTOCOL_VERSION is refused.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("tfclunchbox", "main"),

        () -> PROTOCOL_VERSION,

        PROTOCOL_VERSION::equals,

        PROTOCOL_VERSION::equals
    );

    public static void init() {
        int id = 0;

        // SelectSlotPacket gets id 0, goes client to server only, and is handled on the main
        // thread.
        INSTANCE.messageBuilder(SelectSlotPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectSlotPacket::encode)
                .decoder(SelectSlotPacket::decode)
                .consumerMainThread(SelectSlotPacket::handle)
                .add();
    }
}
