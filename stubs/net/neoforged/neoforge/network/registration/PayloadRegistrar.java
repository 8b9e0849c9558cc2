// Stand-in for NeoForge's PayloadRegistrar, so the mod runs without the game.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records the payloads a mod sends, with the codec and the handler of each. */
public class PayloadRegistrar {
    /** The payloads sent to clients, by type. */
    public static final Map<CustomPacketPayload.Type<?>, Registered<?>> CLIENTBOUND = new ConcurrentHashMap<>();

    public record Registered<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
                                                            IPayloadHandler<T> handler) {}

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CLIENTBOUND.put(type, new Registered<>(codec, handler));
        return this;
    }
}
