/*
 * Registers the holder block, its block entity type, a data-pack registry of piece types, a
 * client-bound "piece broken" packet, two game-bus item-use handlers and the grid piece loader.
 * Also provides a namespaced id helper and a pickup sound. The block entity supplier reads
 * BLOCK.get(), so it only resolves once the block is registered.
 */
package com.jaltavo.amalgam;

import com.jaltavo.amalgam.client.AmalgamClient;
import com.jaltavo.amalgam.net.PieceBrokenPayload;
import com.jaltavo.amalgam.piece.AmalgamPieces;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.piece.PieceType;
import com.jaltavo.amalgam.placing.AmalgamPlacing;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Entry point and registrations for Amalgam. */
public final class Amalgam {
    public static final String NAMESPACE = "amalgam_lib";
    public static final Logger LOGGER = LogManager.getLogger("amalgam");

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(NAMESPACE);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, NAMESPACE);

    public static final DeferredBlock<AmalgamBlock> BLOCK =
            BLOCKS.registerBlock("amalgam", AmalgamBlock::new);

    /** The block entity type holding the pieces of the holder block. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AmalgamBlockEntity>> BLOCK_ENTITY =
            BLOCK_ENTITIES.register("amalgam",
                    () -> new BlockEntityType<>(AmalgamBlockEntity::new, true, BLOCK.get()));

    private Amalgam() {}

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(NAMESPACE, path);
    }

    /** Plays the item pickup sound at the player. */
    public static void playPickUpSound(Level level, Player player) {
        // A null player makes every nearby listener hear it. Pitch is 2.0 plus 1.4 times the
        // difference of two random floats, so roughly 0.6 to 3.4; for example, 0.5 and 0.2 give
        // 2.42.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS, 0.2F,
                (level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 1.4F + 2.0F);
    }

    /**
     * Must run during mod construction, before the deferred registers and events fire.
     */
    static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        // Passing the codec again as the network codec syncs piece types to clients.
        modEventBus.addListener(DataPackRegistryEvent.NewRegistry.class, event ->
                event.dataPackRegistry(PieceType.REGISTRY, PieceType.CODEC, PieceType.CODEC));
        // The version string "1" must match on both sides for the channel to connect.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event ->
                event.registrar("1").playToClient(PieceBrokenPayload.TYPE, PieceBrokenPayload.STREAM_CODEC,
                        (payload, context) -> {
                            // Runs on the client and forwards only the block position and piece
                            // index.
                            AmalgamClient.pieceBroken(payload.pos(), payload.index());
                        }));
        // Both handlers listen for the same use-item-on-block event on the game bus, not the mod
        // bus.
        NeoForge.EVENT_BUS.addListener(AmalgamBlock::onUseItemOnBlock);
        NeoForge.EVENT_BUS.addListener(AmalgamPlacing::onUseItemOnBlock);
        // Registers the grid piece kind's loader.
        AmalgamPieces.register(GridPiece.KIND, GridPiece::load);
    }
}
