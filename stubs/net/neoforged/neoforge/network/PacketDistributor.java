// Stand-in for NeoForge's PacketDistributor, so the mod runs without the game: one process plays both sides.
package net.neoforged.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * To every player of the level: the payload recorded as sent, written with its registered codec,
     * read back and handed to the registered client handler.
     */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        for (Player player : level.players()) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.connection.send(new ClientboundCustomPayloadPacket(payload));
                deliver(payload);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload) {
        var registered = (PayloadRegistrar.Registered<T>) PayloadRegistrar.CLIENTBOUND.get(payload.type());
        if (registered == null) throw new IllegalStateException("No payload registered as " + payload.type().id());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registered.codec().encode(buffer, (T) payload);
        registered.handler().handle(registered.codec().decode(buffer), new IPayloadContext() {});
    }
}
