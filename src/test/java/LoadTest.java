/*
 * Loads the mod through AmalgamExample.load and checks the global registries and the returned mod
 * bus. The block and block entity must be registered under the id amalgam. Posting a new-registry
 * event must record the piece type registry with PieceType.CODEC. The piece-broken payload must be
 * registered as client-bound.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.net.PieceBrokenPayload;
import com.jaltavo.amalgam.piece.AmalgamPieces;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.piece.PieceType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

import org.junit.jupiter.api.Test;

/** Job 1: loading the mod as NeoForge does. */
class LoadTest {
    @Test
    void loadingRegistersTheBlockItsBlockEntityTheDataPackRegistryThePayloadAndTheGridLoader() {
        IEventBus modBus = AmalgamExample.load();
        assertSame(Amalgam.BLOCK.get(), BuiltInRegistries.BLOCK.getValue(Amalgam.id("amalgam")));
        assertSame(Amalgam.BLOCK_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Amalgam.id("amalgam")));
        assertSame(Amalgam.BLOCK.get(), Amalgam.BLOCK_ENTITY.get()
                .create(Fixtures.ABOVE, Amalgam.BLOCK.get().defaultBlockState()).getBlockState().getBlock());

        var recorded = modBus.post(new DataPackRegistryEvent.NewRegistry()).registries.getFirst();
        assertEquals(PieceType.REGISTRY, recorded.key());
        assertSame(PieceType.CODEC, recorded.codec());

        assertSame(PieceBrokenPayload.STREAM_CODEC, PayloadRegistrar.CLIENTBOUND.get(PieceBrokenPayload.TYPE).codec());
        // Registering GridPiece.KIND a second time throws, which shows that loading already
        // registered it and that a duplicate kind is refused.
        assertThrows(IllegalStateException.class, () -> AmalgamPieces.register(GridPiece.KIND, GridPiece::load));
    }
}
