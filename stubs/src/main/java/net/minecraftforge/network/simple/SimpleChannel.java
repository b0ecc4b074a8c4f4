// Stand-in for Forge's SimpleChannel (host, not rebuilt).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Encodes each message with its id into a real byte buffer, decodes it on the "other side" of the
 * single local connection and hands it to its consumer. A message travelling against its registered
 * direction is dropped, unhandled.
 */
public class SimpleChannel {
    private static Supplier<ServerPlayer> localServerPlayer = () -> null;
    private static final java.util.ArrayDeque<Object> RECEIVED = new java.util.ArrayDeque<>();

    private final ResourceLocation name;
    private final boolean versionAccepted;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name, boolean versionAccepted) {
        this.name = name;
        this.versionAccepted = versionAccepted;
    }

    /** Stand-in-internal: the server player of the local client's connection (sender of client packets). */
    public static void setLocalServerPlayer(Supplier<ServerPlayer> player) {
        localServerPlayer = player;
    }

    /** Stand-in-internal: the last 256 messages decoded on the receiving side, oldest first (any channel). */
    public static List<Object> receivedMessages() {
        synchronized (RECEIVED) {
            return List.copyOf(RECEIVED);
        }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /**
     * The context's sender is whatever the supplier set by setLocalServerPlayer gives, and null
     * until it is set.
     */
    public void sendToServer(Object message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localServerPlayer.get());
    }

    /**
     * Unlike Forge, there is only one local client. A PLAYER target that gives null, or a player
     * other than the local one, is only encoded, so encoding errors still throw, but nothing is
     * delivered. Every other target reaches the local client.
     */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        if (target.distributor() == PacketDistributor.PLAYER) {
            Object player = target.input().get();
            ServerPlayer local = localServerPlayer.get();
            if (player == null || local != null && player != local) {
                encode(message);
                return;
            }
        }
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    private FriendlyByteBuf encode(Object message) {
        // A protocol mismatch throws here on each send, whereas Forge refuses the connection
        // during the handshake.
        if (!versionAccepted) {
            throw new IllegalStateException("Channel " + name + " refused: protocol versions do not match");
        }
        Message<?> m = byClass.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.id());
        encodeWith(m, message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private static <M> void encodeWith(Message<M> m, Object message, FriendlyByteBuf buf) {
        m.encoder().accept((M) message, buf);
    }

    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = encode(message);
        Message<?> m = byId.get(buf.m_130242_());
        if (m.direction() != null && m.direction() != direction) {
            return;
        }
        handle(m, buf, new NetworkEvent.Context(direction, sender));
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = m.decoder().apply(buf);
        buf.release();
        synchronized (RECEIVED) {
            RECEIVED.addLast(decoded);
            if (RECEIVED.size() > 256) {
                RECEIVED.removeFirst();
            }
        }
        m.consumer().accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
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

        /** The handler runs on the receiving side's main thread; the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // Because enqueueWork runs at once here, the handler finishes before setPacketHandled.
            // In Forge it runs later on the main thread.
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(id) || channel.byClass.containsKey(type)) {
                throw new IllegalArgumentException("Duplicate message registration " + id + " " + type.getName());
            }
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs encoder, decoder and consumer");
            }
            Message<M> m = new Message<>(id, type, direction, encoder, decoder, consumer);
            channel.byClass.put(type, m);
            channel.byId.put(id, m);
        }
    }
}
