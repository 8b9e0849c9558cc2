/*
 * Tests that run the game's steps from AmalgamExample (breakBlock, useItemOn, pickBlock) and the
 * amalgam block entity's own methods, then check what the server level and player recorded:
 * dropped items, sent payloads, stats, exhaustion, sounds, game events and block updates. Each
 * test starts from Fixtures.amalgam, which returns a server player next to an amalgam built from
 * the given placement points and extra pieces. AmalgamExample.load runs only once per JVM, so the
 * registries are shared by all tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.net.PieceBrokenPayload;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.GridPiece;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 5, 6, 7, 10 and 12: breaking, taking off, support, pick block and editing. */
class BreakingTest {
    /**
     * Keeps only each stack's item, so these assertions check which items appear and in what
     * order, not counts or components.
     */
    private static List<Item> items(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::getItem).toList();
    }

    /**
     * Casts every sent packet to a custom payload packet, so a packet of any other kind makes the
     * test throw here.
     */
    private static List<Object> payloads(ServerPlayer player) {
        return player.connection.sent.stream().map(packet -> ((ClientboundCustomPayloadPacket) packet).payload()).map(Object.class::cast).toList();
    }

    @Test
    void breakingOneOfSeveralPiecesTakesOnlyTheAimedOneAndTheLastOneBreaksTheBlock() {
        // Piece 0 is the one placed at the quarter point and piece 1 is the TestPiece; the
        // assertions below show that breaking index 1 drops its listed tongs first, then a seed.
        ServerPlayer player = Fixtures.amalgam(new double[][] {{0.25, 0.25}}, new TestPiece(10, 10, 1, List.of(new ItemStack(Fixtures.TONGS))));
        ServerLevel level = (ServerLevel) player.level();
        AmalgamBlockEntity space = Fixtures.space(level);
        Fixtures.lookAt(player, Fixtures.middleOf(space.piece(1), Fixtures.ABOVE));
        // The result is false, so breakBlock skips playerDestroy. The drops, payload, stat and
        // exhaustion checked below therefore come from the block's playerWillDestroy or
        // onDestroyedByPlayer.
        assertFalse(AmalgamExample.breakBlock(player, Fixtures.ABOVE));
        assertInstanceOf(GridPiece.class, space.pieces().getFirst());
        assertEquals(1, space.size());
        assertEquals(List.of(Fixtures.TONGS, Fixtures.SEED), items(level.droppedItems));
        // The payload holds index 1, the position the broken piece had in the list.
        assertEquals(List.of(new PieceBrokenPayload(Fixtures.ABOVE, 1)), payloads(player));
        assertEquals(1, player.stats.get(Stats.BLOCK_MINED.get(Amalgam.BLOCK.get())));
        assertEquals(0.005F, player.exhaustion);

        Fixtures.lookAt(player, Fixtures.middleOf(space.piece(0), Fixtures.ABOVE));
        // With only one piece left, the block is removed and harvested, and the lamp is added
        // after the earlier drops.
        assertTrue(AmalgamExample.breakBlock(player, Fixtures.ABOVE));
        assertTrue(level.getBlockState(Fixtures.ABOVE).isAir());
        assertEquals(List.of(Fixtures.TONGS, Fixtures.SEED, Fixtures.LAMP), items(level.droppedItems));
    }

    @Test
    void everyDropOfEveryPieceSurvivesAnExplosionWithChanceOneOverItsRadius() {
        ServerPlayer player = Fixtures.amalgam(new double[0][], new TestPiece(0, 0, 3, List.of()), new TestPiece(8, 8, 0, List.of()));
        ServerLevel level = (ServerLevel) player.level();
        // Both getDrops calls use this one builder, so the second withOptionalParameter call
        // replaces radius 1 with 4 instead of adding a second radius.
        var params = new LootParams.Builder(level).withOptionalParameter(LootContextParams.BLOCK_ENTITY, Fixtures.space(level));
        var state = level.getBlockState(Fixtures.ABOVE);
        // At radius 1 the chance is 1/1, so every drop survives and 4 is the full drop list of
        // both pieces.
        assertEquals(4, state.getDrops(params.withOptionalParameter(LootContextParams.EXPLOSION_RADIUS, 1F)).size());
        // Seeding the level's random makes the radius-4 rolls repeatable: each drop survives with
        // chance 1/4, and seed 5 keeps exactly 2.
        level.random.setSeed(5);
        assertEquals(2, state.getDrops(params.withOptionalParameter(LootContextParams.EXPLOSION_RADIUS, 4F)).size());
    }

    /** Job 6. */
    @Test
    void sneakUsingWithAnEmptyMainHandOrThePiecesItemTakesTheAimedPieceBack() {
        ServerPlayer player = Fixtures.amalgam(new double[][] {{0.25, 0.25}, {0.75, 0.75}});
        ServerLevel level = (ServerLevel) player.level();
        player.setShiftKeyDown(true);
        BlockHitResult onSecond = new BlockHitResult(new Vec3(0.75, 65.375, 0.75), Direction.UP, Fixtures.ABOVE, false);
        // Both hands are empty, so the block's useItemOn runs even while sneaking. The empty-hand
        // fallback only runs for the main hand, so the off hand ends in PASS from the empty stack,
        // and nothing is taken.
        assertEquals(InteractionResult.PASS, AmalgamExample.useItemOn(player, InteractionHand.OFF_HAND, onSecond));
        assertEquals(2, Fixtures.space(level).size());

        // In the main hand the empty-hand fallback reaches useWithoutItem, which takes back the
        // piece under the hit point and gives its lamp.
        assertEquals(InteractionResult.SUCCESS, AmalgamExample.useItemOn(player, InteractionHand.MAIN_HAND, onSecond));
        assertEquals(1, Fixtures.space(level).size());
        assertEquals(List.of(Fixtures.LAMP), items(player.getInventory().items));
        assertEquals(SoundEvents.ITEM_PICKUP, level.sounds.getLast().sound());
        assertEquals(GameEvent.BLOCK_CHANGE, level.gameEvents.getLast().event());

        // Sneaking with a full hand skips the block's own use. Any take-back must then come from a
        // UseItemOnBlockEvent listener or the item's useOn, and with the pebble neither happens.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AmalgamExample.PEBBLE));
        Fixtures.use(player, Fixtures.ABOVE, Direction.UP, 0.25, 65.375, 0.25);
        assertEquals(1, Fixtures.space(level).size());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.TONGS));
        // Taking the last piece removes the whole block, so the last game event is BLOCK_DESTROY
        // rather than the BLOCK_CHANGE seen above.
        assertEquals(InteractionResult.SUCCESS, Fixtures.use(player, Fixtures.ABOVE, Direction.UP, 0.25, 65.375, 0.25));
        assertTrue(level.getBlockState(Fixtures.ABOVE).isAir());
        assertEquals(GameEvent.BLOCK_DESTROY, level.gameEvents.getLast().event());
        assertEquals(List.of(Fixtures.LAMP, Fixtures.LAMP), items(player.getInventory().items));
    }

    @Test
    void aLayeredPieceLosesOnlyItsTopUntilItIsTheLastItem() {
        ServerPlayer player = Fixtures.amalgam(new double[0][], new TestPiece(6, 6, 2, List.of(new ItemStack(Fixtures.TONGS))));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.SEED));
        player.setShiftKeyDown(true);
        assertEquals(2, Fixtures.space(player.level()).itemCount());
        // Each use takes off one layer: the piece goes from count 2 to 1, its drop list goes
        // empty, and one seed is returned.
        Fixtures.use(player, Fixtures.ABOVE, Direction.UP, 0.5, 65.25, 0.5);
        assertEquals(new TestPiece(6, 6, 1, List.of()), Fixtures.space(player.level()).piece(0));
        // The second use takes the last item, which removes the block and returns the second seed.
        Fixtures.use(player, Fixtures.ABOVE, Direction.UP, 0.5, 65.25, 0.5);
        assertTrue(player.level().getBlockState(Fixtures.ABOVE).isAir());
        assertEquals(List.of(Fixtures.SEED, Fixtures.SEED), items(player.getInventory().items));
    }

    /** Job 7. */
    @Test
    void whenTheBlockBelowGoesTheTickDropsTheUnsupportedPiecesAndKeepsTheRestInOrder() {
        TestPiece first = new TestPiece(10, 2, 1, List.of(new ItemStack(Fixtures.TONGS)));
        TestPiece second = new TestPiece(10, 10);
        ServerPlayer player = Fixtures.amalgam(new double[][] {{0.25, 0.25}}, first);
        ServerLevel level = (ServerLevel) player.level();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Fixtures.LAMP));
        // The lamp is placed on the stone's other quarter. Then the second TestPiece is added
        // directly, giving 4 pieces: lamp, first, lamp, second.
        Fixtures.placeOnStone(player, 0.25, 0.75);
        Fixtures.space(level).add(second);
        // Ticking while the stone still stands drops nothing, as the size check after the removal
        // shows.
        level.tick();
        level.removeBlock(Fixtures.STONE, false);
        // Removing the stone drops nothing yet. The unsupported pieces go on the next tick.
        assertEquals(4, Fixtures.space(level).size());
        level.tick();
        assertEquals(List.of(first, second), Fixtures.space(level).pieces());
        assertEquals(List.of(Fixtures.LAMP, Fixtures.LAMP), items(level.droppedItems));
        // The payload indices 0 and 2 are positions from before that tick removed anything. After
        // index 0 went, the second lamp would have been at 1.
        assertEquals(List.of(new PieceBrokenPayload(Fixtures.ABOVE, 0), new PieceBrokenPayload(Fixtures.ABOVE, 2)), payloads(player));

        ServerPlayer alone = Fixtures.amalgam(new double[][] {{0.25, 0.25}, {0.75, 0.75}});
        // Here no tick runs, yet the block is already air and both lamps have dropped once the
        // stone is gone.
        alone.level().removeBlock(Fixtures.STONE, false);
        assertTrue(alone.level().getBlockState(Fixtures.ABOVE).isAir());
        assertEquals(List.of(Fixtures.LAMP, Fixtures.LAMP), items(alone.level().droppedItems));
    }

    /** Job 10. */
    @Test
    void pickBlockGivesTheAimedPiecesItemWithItsPickedDataOnce() {
        ServerPlayer player = Fixtures.amalgam(new double[][] {{0.25, 0.25}}, new TestPiece(10, 10, 2, List.of()));
        AmalgamBlockEntity space = Fixtures.space(player.level());
        Fixtures.lookAt(player, Fixtures.middleOf(space.piece(1), Fixtures.ABOVE));
        ItemStack picked = AmalgamExample.pickBlock(player, Fixtures.ABOVE, true);
        // The space's components do not hold PICKED, so the value comes from getCloneItemStack.
        // That means pickBlock's applyComponents step cannot add it a second time.
        assertEquals("layers 2", picked.get(TestPiece.PICKED));
        // No BLOCK_ENTITY_DATA means removeComponentsFromTag left an empty tag, which pickBlock
        // never sets.
        assertNull(picked.get(DataComponents.BLOCK_ENTITY_DATA));
        assertNull(space.collectComponents().get(TestPiece.PICKED));

        Fixtures.lookAt(player, Fixtures.middleOf(space.piece(0), Fixtures.ABOVE));
        picked = AmalgamExample.pickBlock(player, Fixtures.ABOVE, false);
        // Without data, the pick gives only the aimed piece's item with an empty component patch.
        assertTrue(picked.is(Fixtures.LAMP) && picked.isComponentsPatchEmpty());
    }

    /** Job 12. */
    @Test
    void onlyTheRegisteredEditorInRangeFinishesAnEditOfTheSamePiece() {
        ServerPlayer editor = Fixtures.amalgam(new double[0][], new TestPiece(0, 0), new TestPiece(8, 8));
        ServerLevel level = (ServerLevel) editor.level();
        AmalgamBlockEntity space = Fixtures.space(level);
        Player other = new Player(level, "Alex");
        level.addPlayer(other);
        space.setEditor(editor.getUUID(), 0);
        assertTrue(space.isBeingEditedByAnotherPlayer(other));
        assertFalse(space.isBeingEditedByAnotherPlayer(editor));

        int updates = level.blockUpdates.size();
        // A preview changes the piece (count 3) but leaves the number of block updates unchanged.
        space.preview(0, TestPiece.class, piece -> new TestPiece(0, 0, 3, List.of()));
        assertEquals(3, space.piece(0).count());
        assertEquals(updates, level.blockUpdates.size());
        // Keeps the piece's x1 and z1 so that only the count changes, to 5.
        UnaryOperator<TestPiece> five = piece -> new TestPiece(piece.x1(), piece.z1(), 5, List.of());
        // Nothing changes here: the other player is not the editor, and index 1 is not the piece
        // being edited.
        space.finishEditing(other, 0, TestPiece.class, five);
        space.finishEditing(editor, 1, TestPiece.class, five);
        editor.setPos(20, 65, 20);
        // Out of range, the editor no longer blocks others, and the finish below is ignored, so
        // the counts stay at the preview's 3 and the second piece's 1.
        assertFalse(space.isBeingEditedByAnotherPlayer(other));
        space.finishEditing(editor, 0, TestPiece.class, five);
        assertEquals(List.of(3, 1), space.pieces().stream().map(AmalgamPiece::count).toList());

        editor.setPos(0.5, 65, -1.5);
        // Back in range, the finish still applies. Moving away did not clear the editor record,
        // but finishing does, as the last check shows.
        space.finishEditing(editor, 0, TestPiece.class, five);
        assertEquals(5, space.piece(0).count());
        // Finishing sends exactly one block update, where the preview sent none.
        assertEquals(updates + 1, level.blockUpdates.size());
        assertFalse(space.isBeingEditedByAnotherPlayer(other));
    }
}
