// Stand-in for Forge's NetworkRegistry: makes channels, refusing one whose version either side rejects.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    /**
     * A channel name that is already in use is not refused here, unlike Forge, which throws for a
     * duplicate channel.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String offered = version.get();
        if (!clientAcceptedVersions.test(offered) || !serverAcceptedVersions.test(offered)) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + offered);
        }
        SimpleChannel channel = new SimpleChannel(name, offered);
        CHANNELS.add(channel);
        return channel;
    }
}
