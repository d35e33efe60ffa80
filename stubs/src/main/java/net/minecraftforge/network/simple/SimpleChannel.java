// Stand-in for Forge's SimpleChannel: a message sent to the server is written to bytes with its id and
// read back through the registered decoder before its handler runs with the server player as sender.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import host.Host;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final List<MessageBuilder<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<MessageBuilder<?>> getMessages() {
        return messages;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /**
     * Unlike Forge, nothing crosses a connection: the message is encoded, decoded and handled at
     * once, inside this call.
     */
    public <M> void sendToServer(M message) {
        MessageBuilder<?> sent = messages.stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
        if (sent.direction != NetworkDirection.PLAY_TO_SERVER) throw new IllegalStateException("Wrong direction " + sent.direction);
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.writeByte(sent.id);
        sent.write(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.toByteArray());
        int id = in.readByte();
        messages.stream().filter(m -> m.id == id).findFirst().orElseThrow().receive(in, new NetworkEvent.Context(Host.serverPlayer));
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The handler is stored and later run on the calling thread, unlike Forge, which queues it
         * onto the main thread.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.add(this);
        }

        void write(Object message, FriendlyByteBuf out) {
            encoder.accept(type.cast(message), out);
        }

        void receive(FriendlyByteBuf in, NetworkEvent.Context context) {
            consumer.accept(decoder.apply(in), () -> context);
        }

        @Override
        public String toString() {
            return id + " " + type.getSimpleName() + " " + direction;
        }
    }
}
