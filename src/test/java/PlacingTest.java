/*
 * Drives placing through Fixtures and AmalgamExample.useItemOn on a fresh stone world, then reads
 * back the pieces, block state, sounds, game events, stats and sent packets. A static block
 * registers a place-event listener that cancels while cancelPlacing is set, a placer for the seed
 * item, a rule that leaves a click on a block's underside to the item, and a rule marking seed
 * placings as unheard. These stay registered for every test in the class. Later tests take the
 * block's shape, light, sound and mining speed from its pieces and send a use of the block to the
 * piece under the hit.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltavo.amalgam.AmalgamBlock;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.placing.AmalgamPlacing;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Jobs 3, 4 and 11: placing pieces, the block from its pieces, and using a piece. */
class PlacingTest {
    /**
     * The place-event listener reads this on each event. Tests that set it reset it in a finally
     * block, so a failed assertion cannot leave later tests cancelling.
     */
    private static boolean cancelPlacing;

    static {
        NeoForge.EVENT_BUS.addListener(BlockEvent.EntityPlaceEvent.class, event -> event.setCanceled(cancelPlacing));
        // The seed places a TestPiece(6, 6) at the context's clicked position.
        AmalgamPlacing.registerPiece(Fixtures.SEED, context -> new AmalgamPiece.Placement(context.getClickedPos(), new TestPiece(6, 6)));
        AmalgamPlacing.leaveToItem(context -> context.getClickedFace() == Direction.DOWN);
        AmalgamPlacing.unheard(context -> context.getItemInHand().is(Fixtures.SEED));
    }

    @Test
    void usingAPieceTypesItemPlacesAGridPieceAndASecondOneJoinsTheAmalgam() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        assertEquals(InteractionResult.SUCCESS, Fixtures.placeOnStone(player, 0.3, 0.2));
        Level level = player.level();
        GridPiece piece = (GridPiece) Fixtures.space(level).piece(0);
        // The player stands north of the stone, so a type that faces the player faces north; x 0.3
        // and z 0.2 snap to column 0, row 0.
        assertEquals(List.of(0, 0, Direction.NORTH), List.of(piece.column(), piece.row(), piece.facing()));
        // One lamp lights the block to 8; with two lamps the check below expects 15 rather than 8,
        // so the level is not just that of the brightest piece.
        assertEquals(8, level.getBlockState(Fixtures.ABOVE).getValue(AmalgamBlock.LIGHT));
        // One item of the stack of 16 is used up.
        assertEquals(15, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        Level.Sound sound = level.sounds.getLast();
        assertEquals(List.of(SoundEvents.GLASS_PLACE, 1.0F, 0.8F), List.of(sound.sound(), sound.volume(), sound.pitch()));
        // The place sound leaves out the placing player.
        assertSame(player, sound.except());
        assertEquals(new Level.Happened(GameEvent.BLOCK_PLACE, Fixtures.ABOVE, player), level.gameEvents.getLast());
        assertEquals(1, player.stats.get(Stats.ITEM_USED.get(Fixtures.LAMP)));

        assertEquals(InteractionResult.SUCCESS, Fixtures.placeOnStone(player, 0.8, 0.8));
        assertEquals(2, Fixtures.space(level).size());
        assertEquals(15, level.getBlockState(Fixtures.ABOVE).getValue(AmalgamBlock.LIGHT));
        // Each successful placing counts one more use of the item.
        assertEquals(2, player.stats.get(Stats.ITEM_USED.get(Fixtures.LAMP)));
    }

    @Test
    void aCancelledPlaceEventRestoresTheBlockAndKeepsTheItem() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        cancelPlacing = true;
        try {
            // A cancelled event fails the use; the block goes back to air and the stack keeps all
            // 16.
            assertEquals(InteractionResult.FAIL, Fixtures.placeOnStone(player, 0.3, 0.2));
        } finally {
            cancelPlacing = false;
        }
        assertTrue(player.level().getBlockState(Fixtures.ABOVE).isAir());
        assertEquals(16, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void placingFailsOnOverlapWithoutSupportOrWhereAPlayerStands() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.3, 0.2);
        // A click at x 0.2, z 0.3 falls on the first lamp, so it overlaps and fails.
        assertEquals(InteractionResult.FAIL, Fixtures.placeOnStone(player, 0.2, 0.3));
        // A click on the stone's north face at its middle height fails because the piece would
        // have no support.
        assertEquals(InteractionResult.FAIL, Fixtures.use(player, Fixtures.STONE, Direction.NORTH, 0.5, 64.5, 0));
        Player standing = new Player(player.level(), "Alex");
        // A player standing at 0.75, 0.75 on top of the stone blocks the spot that the click at
        // 0.8, 0.8 would fill.
        standing.setPos(0.75, 65, 0.75);
        player.level().addPlayer(standing);
        assertEquals(InteractionResult.FAIL, Fixtures.placeOnStone(player, 0.8, 0.8));
        assertEquals(1, Fixtures.space(player.level()).size());
        // Only the first placing took effect and used up an item.
        assertEquals(15, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void crouchOnlyTypesPlaceWhileSneakingAndFailRatherThanFallThrough() {
        ServerPlayer player = Fixtures.player(Fixtures.POST);
        // Without sneaking, a crouch-only type passes, letting the use fall through.
        assertEquals(InteractionResult.PASS, Fixtures.placeOnStone(player, 0.5, 0.5));
        player.getAbilities().mayBuild = false;
        player.setShiftKeyDown(true);
        // While sneaking, a lack of build rights makes the use fail instead of pass.
        assertEquals(InteractionResult.FAIL, Fixtures.placeOnStone(player, 0.5, 0.5));
        player.getAbilities().mayBuild = true;
        assertEquals(InteractionResult.SUCCESS, Fixtures.placeOnStone(player, 0.5, 0.5));
        assertEquals(Direction.NORTH, ((GridPiece) Fixtures.space(player.level()).piece(0)).facing());
    }

    @Test
    void aStackWithChangedComponentsFailsAndNoBuildingPasses() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        player.getItemInHand(InteractionHand.MAIN_HAND).set(new DataComponentType<String>("test:name"), "Lamp");
        // A component added to the stack makes the use fail instead of placing.
        assertEquals(InteractionResult.FAIL, Fixtures.placeOnStone(player, 0.5, 0.5));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.LAMP));
        player.getAbilities().mayBuild = false;
        // Without build rights a plain stack passes and nothing is placed.
        assertEquals(InteractionResult.PASS, Fixtures.placeOnStone(player, 0.5, 0.5));
        assertTrue(player.level().getBlockState(Fixtures.ABOVE).isAir());
    }

    @Test
    void clickingTheSideOfAnAmalgamStepsOutwardToAFreeSpot() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.25, 0.25);
        // A click on the lamp's east side at x 6/16 puts the new piece in the next column, column
        // 1, in the same row 0.
        assertEquals(InteractionResult.SUCCESS, Fixtures.use(player, Fixtures.ABOVE, Direction.EAST, 6 / 16.0, 65.2, 0.25));
        GridPiece beside = (GridPiece) Fixtures.space(player.level()).piece(1);
        assertEquals(List.of(1, 0), List.of(beside.column(), beside.row()));
    }

    /**
     * Each row gives the yaw, the expected facing, the bounds' min x, min z, max x and max z, then
     * the column and row. Yaw 0 looks south and 90 looks west, so the piece faces back at the
     * player.
     */
    @ParameterizedTest
    @CsvSource({"0, NORTH, 0.3125, 0.375, 0.4375, 0.625, 1, 2", "90, EAST, 0.375, 0.5625, 0.625, 0.6875, 2, 1",
            "180, SOUTH, 0.3125, 0.625, 0.4375, 0.875, 1, 2", "270, WEST, 0.125, 0.5625, 0.375, 0.6875, 2, 1"})
    void aGridPieceSnapsToTheNearestSpotAndTurnsToFaceThePlayer(float yaw, Direction facing, double minX, double minZ,
                                                                double maxX, double maxZ, int column, int row) {
        ServerPlayer player = Fixtures.player(Fixtures.CHIP);
        player.setRot(yaw, 0);
        // At yaw 0, the click at x 0.4 (6.4 pixels) lands in a box from 5 to 7 pixels, and z 0.6
        // (9.6 pixels) in one from 6 to 10. In the EAST and WEST rows the long side lies along x
        // instead, and the column and row numbers swap with it.
        Fixtures.placeOnStone(player, 0.4, 0.6);
        GridPiece piece = (GridPiece) Fixtures.space(player.level()).piece(0);
        assertEquals(List.of(facing, column, row), List.of(piece.facing(), piece.column(), piece.row()));
        // Every case is one pixel tall, 1/16 of the block.
        assertEquals(new AABB(minX, 0, minZ, maxX, 1 / 16.0, maxZ), piece.shape().bounds());
    }

    @Test
    void nearestPiecesAndSpotsTieToTheEarlierOne() {
        List<AmalgamPiece> pieces = List.of(new TestPiece(0, 0), new TestPiece(8, 0));
        assertEquals(-1, AmalgamBlock.nearest(List.of(), Vec3.ZERO));
        assertEquals(1, AmalgamBlock.nearest(pieces, new Vec3(0.6, 0.1, 0.1)));
        // An empty list gives -1; x 0.6 picks the second test piece and x 0.375 picks the first.
        assertEquals(0, AmalgamBlock.nearest(pieces, new Vec3(0.375, 0.1, 0.1)));

        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.5, 0.5);
        GridPiece halfway = (GridPiece) Fixtures.space(player.level()).piece(0);
        // The test treats the block's exact middle as a tie and expects the earlier spot, column
        // 0, row 0.
        assertEquals(List.of(0, 0), List.of(halfway.column(), halfway.row()));
    }

    @Test
    void addOnItemsPlaceThroughTheirPlacerAndUnheardPlacingsResendTheSound() {
        ServerPlayer player = Fixtures.player(Fixtures.SEED);
        // The underside click passes because the leave-to-item rule matches the DOWN face.
        assertEquals(InteractionResult.PASS, Fixtures.use(player, Fixtures.STONE, Direction.DOWN, 0.5, 64, 0.5));
        assertEquals(InteractionResult.SUCCESS, Fixtures.placeOnStone(player, 0.5, 0.5));
        // The placer's piece is stored as it was given.
        assertEquals(new TestPiece(6, 6), Fixtures.space(player.level()).piece(0));
        // Seed placings are marked unheard, so the last packet sent to the placer is the place
        // sound itself.
        var sound = (ClientboundSoundPacket) player.connection.sent.getLast();
        assertEquals(SoundEvents.STONE_PLACE, sound.sound().value());
    }

    @Test
    void onTheClientThePlacementIsPredictedWithoutPlaceEvents() {
        ClientLevel level = new ClientLevel(Fixtures.PACK.registries());
        level.setBlock(Fixtures.STONE, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        Player player = new Player(level, "Alex");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.LAMP));
        // The flag is set to show that no place event fires on the client; if one did, it would
        // cancel the placing.
        cancelPlacing = true;
        try {
            assertEquals(InteractionResult.SUCCESS, AmalgamExample.useItemOn(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(0.3, 65, 0.2), Direction.UP, Fixtures.STONE, false)));
        } finally {
            cancelPlacing = false;
        }
        assertEquals(1, Fixtures.space(level).size());
        // The client predicts the placement, so no block snapshots are left behind.
        assertTrue(level.capturedBlockSnapshots.isEmpty());
    }

    /** Job 4. */
    @Test
    void theBlocksShapeLightSoundAndMiningSpeedComeFromItsPieces() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.25, 0.25);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.CHIP));
        // A chip at 0.85, 0.85 adds a second piece with its own shape.
        Fixtures.placeOnStone(player, 0.85, 0.85);
        ServerLevel server = (ServerLevel) player.level();
        AmalgamBlockEntity space = Fixtures.space(server);
        var state = server.getBlockState(Fixtures.ABOVE);
        // The outline keeps one box per piece, while the collision shape is checked only by its
        // overall bounds.
        assertEquals(2, state.getShape(server, Fixtures.ABOVE).toAabbs().size());
        assertEquals(new AABB(2 / 16.0, 0, 2 / 16.0, 15 / 16.0, 6 / 16.0, 14 / 16.0), state.getCollisionShape(server, Fixtures.ABOVE).bounds());
        // The light stays at the lamp's 8, so the chip adds none.
        assertEquals(8, state.getLightEmission());
        Fixtures.lookAt(player, Fixtures.middleOf(space.piece(0), Fixtures.ABOVE));
        // The sound comes from the piece the player looks at: glass for the lamp, and stone for
        // the chip below.
        assertEquals(SoundEvents.GLASS_PLACE, state.getSoundType(server, Fixtures.ABOVE, player).getPlaceSound());
        Fixtures.lookAt(player, Fixtures.middleOf(space.piece(1), Fixtures.ABOVE));
        assertEquals(SoundEvents.STONE_PLACE, state.getSoundType(server, Fixtures.ABOVE, player).getPlaceSound());
        // On the server this player is expected to break the block in one hit, with progress 1.0.
        assertEquals(1.0F, state.getDestroyProgress(player, server, Fixtures.ABOVE));

        ClientLevel client = new ClientLevel(server.registryAccess());
        AmalgamExample.sendToClient(server, client, Fixtures.ABOVE, true);
        Player viewer = new Player(client, "Alex");
        viewer.setPos(player.getX(), player.getY(), player.getZ());
        Fixtures.lookAt(viewer, Fixtures.middleOf(space.piece(0), Fixtures.ABOVE));
        // The expected value has the form 1 / hardness / 30 with a hardness of 0.5, about 0.0667,
        // for the lamp the viewer looks at.
        assertEquals(1 / 30F / 0.5F, client.getBlockState(Fixtures.ABOVE).getDestroyProgress(viewer, client, Fixtures.ABOVE), 1e-6);
    }

    /** Job 11. */
    @Test
    void usingTheBlockIsHandedToThePieceUnderTheHitAndAGridPieceLetsItFallThrough() {
        ServerPlayer player = Fixtures.player(Fixtures.SEED);
        Fixtures.placeOnStone(player, 0.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.LAMP));
        // The seed piece sits in the middle and the lamp near the corner, so each hit below lands
        // on one piece.
        Fixtures.placeOnStone(player, 0.1, 0.1);
        Level level = player.level();
        var state = level.getBlockState(Fixtures.ABOVE);
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        BlockHitResult onSeed = new BlockHitResult(new Vec3(0.5, 65.25, 0.5), Direction.UP, Fixtures.ABOVE, false);
        BlockHitResult onLamp = new BlockHitResult(new Vec3(0.25, 65.375, 0.25), Direction.UP, Fixtures.ABOVE, false);
        // The seed's test piece fails a use with an item and succeeds with an empty hand.
        assertEquals(InteractionResult.FAIL, state.useItemOn(held, level, player, InteractionHand.MAIN_HAND, onSeed));
        assertEquals(InteractionResult.SUCCESS, state.useWithoutItem(level, player, onSeed));
        // The lamp is a grid piece, so with an item it asks to be tried with an empty hand, and
        // without one it passes.
        assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, state.useItemOn(held, level, player, InteractionHand.MAIN_HAND, onLamp));
        assertEquals(InteractionResult.PASS, state.useWithoutItem(level, player, onLamp));
    }
}
