/*
 * Checks how piece types are read from data pack JSON through PieceType.CODEC, how placed pieces
 * are saved to tags and loaded back against a registry access, and how a server block is copied to
 * a client level. World tests each start from a fresh stone world from Fixtures.player. Loading is
 * always checked against a registry access, and loading with registries that lack a type is how a
 * piece whose type is gone is tested.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPieces;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.piece.PieceType;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.ValueInput;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Jobs 2, 8 and 9: piece types from data packs, saving and loading, and the client's copy. */
class DataPackTest {
    /**
     * One box from (6, 0, 6) to (10, 2, 10), in the order the refusal message below names: x1, y1,
     * z1, then x2, y2, z2. It is shared by several JSON strings so that only the field under test
     * changes.
     */
    private static final String BOX = "\"boxes\": [[6, 0, 6, 10, 2, 10]]";
    /** The pack's items are registered before any file names them. */
    private static final AmalgamExample.DataPack PACK = Fixtures.PACK;

    @Test
    void eachFileOfAPackBecomesAPieceTypeAndABadFileIsRefusedWithTheCodecsMessage(@TempDir Path pack) throws IOException {
        // The folder path gives each type's namespace and the file name gives its path, as
        // good.json becoming stones:good shows.
        Path folder = Files.createDirectories(pack.resolve("data/stones/amalgam_lib/amalgam_piece"));
        Files.writeString(folder.resolve("good.json"), "{\"item\": \"test:lamp\", \"model\": \"stones:amalgam/good\", \"grid\": \"4x4\", " + BOX + "}");
        // The two files differ only in model and grid, so the 5x5 grid alone decides the refusal
        // of bad.json.
        Files.writeString(folder.resolve("bad.json"), "{\"item\": \"test:lamp\", \"model\": \"stones:amalgam/bad\", \"grid\": \"5x5\", " + BOX + "}");
        AmalgamExample.DataPack read = Fixtures.read(pack);

        // Only good.json reaches the registry; the bad file is kept out without failing the whole
        // pack.
        var types = read.registries().lookupOrThrow(PieceType.REGISTRY).listElements().toList();
        assertEquals(List.of(Identifier.fromNamespaceAndPath("stones", "good")), types.stream().map(type -> type.key().identifier()).toList());
        // A 4x4 grid expands to side spots [2, 6, 10, 14], four pixels apart around the middle at
        // 8.
        assertEquals(List.of(2.0, 6.0, 10.0, 14.0), types.getFirst().value().grid().side());
        // Refusals are keyed by the file's path and hold the codec's message; the whole map is the
        // failure text, so a miss shows what was refused instead.
        assertTrue(read.refused().get(folder.resolve("bad.json")).contains("unknown grid 5x5"), read.refused().toString());
    }

    /**
     * Each row is the JSON fields after item and model, then part of the expected error; '|' is
     * the delimiter because the JSON holds commas.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "\"grid\": \"5x5\", " + BOX + "| unknown grid 5x5",
            "\"grid\": {\"side\": [], \"depth\": [8]}, " + BOX + "| a grid needs a spot",
            "\"grid\": \"2x2\", \"boxes\": [[10, 0, 6, 6, 2, 10]]| a box is [x1, y1, z1, x2, y2, z2]",
            "\"grid\": \"2x2\", \"boxes\": []| a piece needs a box",
            "\"grid\": \"2x2\", \"hardness\": 101, " + BOX + "| 101",
            "\"grid\": \"2x2\", \"also_taken_off_by\": [\"test:nothing\"], " + BOX + "| test:nothing"})
    void theCodecRefusesWithItsMessage(String fields, String message) {
        String json = "{\"item\": \"test:lamp\", \"model\": \"test:amalgam/x\", " + fields + "}";
        // In the third row x1 is 10 and x2 is 6, so the box runs backwards and is refused; the
        // hardness row only checks that 101 appears in the message.
        var error = PieceType.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).error();
        // An unexpected success prints as an empty Optional in the failure text.
        assertTrue(error.isPresent() && error.get().message().contains(message), error.toString());
    }

    @Test
    void absentFieldsTakeTheDefaultsAndGridsAreWrittenBackByNameOnlyWhenTheyEqualOne() {
        // The side and depth lists [4, 8, 12] match the named 3x3 grid, which is why the encoded
        // grid below is the plain string 3x3.
        String json = "{\"item\": \"test:lamp\", \"model\": \"test:amalgam/x\", \"grid\": {\"side\": [4, 8, 12], \"depth\": [4, 8, 12]}, " + BOX + "}";
        PieceType type = PieceType.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
        // Only item, model, grid and boxes are given, so every value checked here is a default.
        assertEquals(List.of(true, true, false, false), List.of(type.facesPlayer(), type.directionalGrid(), type.crouchOnly(), type.crackOutsideOnly()));
        assertEquals(List.of(0.3F, 0F, 1F), List.of(type.hardness(), type.light(), type.crackSize()));
        assertEquals(SoundType.STONE, type.soundType());
        assertTrue(type.alsoTakenOffBy().isEmpty());
        JsonObject written = (JsonObject) PieceType.CODEC.encodeStart(JsonOps.INSTANCE, type).getOrThrow();
        assertEquals("3x3", written.get("grid").getAsString());

        // Side [8] with depth [4, 12] matches no named grid, so the grid is written as an object
        // with its lists.
        PieceType listed = new PieceType(type.item(), type.model(), new PieceType.Grid(List.of(8.0), List.of(4.0, 12.0)),
                type.boxes(), true, Blocks.STONE, 0.3F, 0, List.of(), false, false, true, 1);
        JsonObject grid = ((JsonObject) PieceType.CODEC.encodeStart(JsonOps.INSTANCE, listed).getOrThrow()).getAsJsonObject("grid");
        // Gson prints the array compactly, so the depth compares as the exact text [4.0,12.0],
        // with the numbers written as doubles.
        assertEquals("[4.0,12.0]", grid.get("depth").toString());
    }

    /** Job 8. */
    @Test
    void savedPiecesLoadBackAndAPieceWhoseTypeLeftThePacksIsDroppedThenTheEmptyBlockRemoved() {
        // Two lamps at opposite corners give the saved block entity more than one piece to
        // restore.
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.25, 0.25);
        Fixtures.placeOnStone(player, 0.75, 0.75);
        ServerLevel level = (ServerLevel) player.level();
        // This one tag is loaded twice below: once with the full registries and once with a pack
        // that lacks the lamp type.
        CompoundTag saved = Fixtures.space(level).saveCustomOnly(level.registryAccess());

        // A second fresh world, with a lamp at a different spot, checks that loading replaces the
        // pieces already there instead of adding to them.
        ServerPlayer other = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(other, 0.25, 0.75);
        ((ServerLevel) other.level()).tick();
        AmalgamBlockEntity loaded = Fixtures.space(other.level());
        loaded.loadWithComponents(new ValueInput(saved, level.registryAccess()));
        assertEquals(Fixtures.space(level).pieces(), loaded.pieces());

        // The default pack's registries lack the lamps' type, so loading the same tag against them
        // drops both pieces.
        AmalgamExample.DataPack withoutLamps = Fixtures.read(AmalgamExample.DEFAULT_PACK);
        loaded.loadWithComponents(new ValueInput(saved, withoutLamps.registries()));
        assertEquals(0, loaded.size());
        ((ServerLevel) other.level()).tick();
        // The tick before this check gives the emptied amalgam its chance to remove itself; the
        // check expects air in its place.
        assertTrue(other.level().getBlockState(Fixtures.ABOVE).isAir());
    }

    @Test
    void loadingRefusesBadTagsAndGuessesAMissingGridDirection() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.25, 0.25);
        Level level = player.level();
        // A tag saved from a placed piece must load back to an equal piece; each bad copy below
        // changes a single key of it.
        CompoundTag tag = AmalgamPieces.save(Fixtures.space(level).piece(0), level.registryAccess());
        assertEquals(Fixtures.space(level).piece(0), AmalgamPieces.load(tag, level.registryAccess()));

        // Each change must make load return null rather than throw: an unreadable id, an id no
        // type has, a vertical facing, column 2, an unknown kind and an unreadable kind.
        for (String[] change : new String[][] {{"Piece", "Not An Id!"}, {"Piece", "test:gone"}, {"Facing", "up"},
                {"Column", "2"}, {"Kind", "test:unknown"}, {"Kind", "Not A Kind!"}}) {
            CompoundTag bad = tag.copy();
            // Column is stored as an int, so it is written with putInt; every other key here is a
            // string.
            if (change[0].equals("Column")) bad.putInt("Column", 2); else bad.putString(change[0], change[1]);
            assertNull(AmalgamPieces.load(bad, level.registryAccess()), change[0] + " " + change[1]);
        }
        // With SideAlongX removed, load works it out from Facing: east gives false and south gives
        // true.
        tag.remove("SideAlongX");
        tag.putString("Facing", "east");
        assertFalse(((GridPiece) AmalgamPieces.load(tag, level.registryAccess())).sideAlongX());
        tag.putString("Facing", "south");
        // GridPiece.load is called directly here, without the kind lookup of AmalgamPieces.load,
        // and must make the same guess.
        assertTrue(GridPiece.load(tag, level.registryAccess()).sideAlongX());
    }

    /** Job 9. */
    @Test
    void theClientRebuildsItsModelOnlyWhenThePiecesLookDifferent() {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        Fixtures.placeOnStone(player, 0.25, 0.25);
        ServerLevel server = (ServerLevel) player.level();
        ClientLevel client = new ClientLevel(server.registryAccess());
        AmalgamExample.sendToClient(server, client, Fixtures.ABOVE, true);
        assertEquals(Fixtures.space(server).pieces(), Fixtures.space(client).pieces());
        // The first send to an empty client counts one model rebuild.
        assertEquals(1, modelRebuilds(client));

        AmalgamExample.sendToClient(server, client, Fixtures.ABOVE, false);
        // Sending the same pieces again leaves the count at one, so an unchanged update does not
        // rebuild.
        assertEquals(1, modelRebuilds(client));
        Fixtures.placeOnStone(player, 0.75, 0.75);
        AmalgamExample.sendToClient(server, client, Fixtures.ABOVE, false);
        assertEquals(2, Fixtures.space(client).size());
        // The second piece changes what the client shows, so this send rebuilds once more.
        assertEquals(2, modelRebuilds(client));
    }

    /**
     * Counts the client level's recorded block updates whose flags are exactly 8; the tests treat
     * that count as the number of model rebuilds.
     */
    private static long modelRebuilds(Level client) {
        return client.blockUpdates.stream().filter(update -> update.flags() == 8).count();
    }
}
