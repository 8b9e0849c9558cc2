/*
 * Tests for the client side of the amalgam. The static block registers test hooks with
 * AmalgamClient: a piece model whose cracked faces come from the bead model, bead spot models with
 * a tint for TestPiece, and a TestPiece renderer that records its light into DRAWN. Each test
 * builds a server amalgam through Fixtures and copies it into a new ClientLevel with client().
 * That method installs the level in the shared Minecraft instance, clears the crack, particles,
 * buffers and DRAWN from earlier tests, and reloads the test pack's resources. Tests then check
 * quads, buffered vertices, particles, payload bytes and Jade's request.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.client.AmalgamClient;
import com.jaltavo.amalgam.client.PieceModel;
import com.jaltavo.amalgam.client.PieceRenderer;
import com.jaltavo.amalgam.net.PieceBrokenPayload;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.piece.PieceType;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.model.DynamicBlockStateModel;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Jobs 13 to 19: the client's models, renderer, cracks, outline and particles, the network payload and Jade. */
class ClientTest {
    /**
     * The test pack's model used both as the TestPiece spot model and as the source of whole-face
     * cracks.
     */
    private static final Identifier BEAD = Identifier.fromNamespaceAndPath("test", "spot/bead");
    /**
     * The light values the TestPiece renderer was called with, in order; client() empties this
     * list.
     */
    private static final List<Integer> DRAWN = new ArrayList<>();
    private static final Minecraft MINECRAFT = Minecraft.getInstance();

    static {
        // Layered test pieces crack over their bead's whole faces; the rest spread from the middle.
        AmalgamClient.pieceModel(models -> new PieceModel() {
            // Adds no quads of its own; in these tests only crackedFaces matters.
            @Override
            public List<BakedQuad> quads(List<AmalgamPiece> pieces, Direction side, RandomSource rand) {
                return List.of();
            }

            @Override
            public List<BakedQuad> crackedFaces(AmalgamPiece piece) {
                // Only a TestPiece whose layers() is at least 2 gets whole-face cracks; every
                // other piece gets an empty list.
                if (!(piece instanceof TestPiece test) || test.layers() < 2) return List.of();
                List<BlockStateModelPart> parts = new ArrayList<>();
                // Uses an empty getter, the origin and a fixed-seed random, so the bead's parts do
                // not depend on the level. getQuads(null) gives the unculled quads of the first
                // part.
                models.get(BEAD).collectParts(BlockAndTintGetter.EMPTY, BlockPos.ZERO, models.state(), rand(), parts);
                return parts.getFirst().getQuads(null);
            }
        });
        // Checked in two places: as the bead quads' baked color, and, scaled by 0.6 per channel
        // (0x80, 0xFF, 0x40 over 255), as the hit particle's color.
        AmalgamClient.spotModels(TestPiece.class, List.of(BEAD), piece -> 0xFF80FF40);
        AmalgamClient.pieceRenderer(TestPiece.class, context -> new PieceRenderer<>() {
            @Override
            public void render(Level level, TestPiece piece, PoseStack poseStack, MultiBufferSource buffers, int light) {
                // Records only the packed light, so a test can count draws and read the light each
                // one used.
                DRAWN.add(light);
            }

            @Override
            public Direction drawnOn(TestPiece piece) {
                return Direction.UP;
            }
        });
    }

    /**
     * A new random with seed 1 on each call, so collecting the same model twice gives the same
     * parts.
     */
    private static RandomSource rand() {
        return RandomSource.create(1);
    }

    private static GridPiece grid(String name, Direction facing) {
        Identifier id = Identifier.fromNamespaceAndPath("test", name);
        PieceType type = Fixtures.PACK.registries().lookupOrThrow(PieceType.REGISTRY)
                .get(ResourceKey.create(PieceType.REGISTRY, id)).orElseThrow().value();
        // A quarter of the type's grid side: a side of 16 gives spot 4 for both coordinates.
        int spot = type.grid().side().size() / 4;
        return new GridPiece(id, type, spot, spot, facing, facing.getAxis() == Direction.Axis.Z);
    }

    /** The server's amalgam handed to a client level, shown to a player where the server's player stands, with the test pack's models. */
    private static ClientLevel client(ServerPlayer server) {
        ClientLevel level = new ClientLevel(server.level().registryAccess());
        // With packet true, the block entity's data reaches the client through its update packet,
        // not its update tag.
        AmalgamExample.sendToClient((ServerLevel) server.level(), level, Fixtures.ABOVE, true);
        MINECRAFT.level = level;
        MINECRAFT.player = new Player(level, "Steve");
        // Puts the client player where the server player stands, so aim and range checks on both
        // sides start from the same point.
        MINECRAFT.player.setPos(server.getX(), server.getY(), server.getZ());
        level.addPlayer(MINECRAFT.player);
        MINECRAFT.gameMode = new MultiPlayerGameMode();
        // Stage -1 removes any crack left by an earlier test under breaker id 1.
        MINECRAFT.levelRenderer.destroyBlockProgress(1, Fixtures.ABOVE, -1);
        MINECRAFT.particleEngine.particles.clear();
        // Both buffer sources and the particle list are shared through the Minecraft instance, so
        // they are cleared here before each test counts.
        MINECRAFT.renderBuffers().bufferSource().vertices.clear();
        MINECRAFT.renderBuffers().crumblingBufferSource().vertices.clear();
        DRAWN.clear();
        AmalgamExample.reloadResources(Path.of("src/test/resources/pack"));
        return level;
    }

    private static ClientLevel client(AmalgamPiece... pieces) {
        // The same setup with no placed pieces, only the given ones.
        return client(Fixtures.amalgam(new double[0][], pieces));
    }

    /** This client digs the block at a point, at a crack stage. */
    private static void dig(Vec3 point, int stage) {
        // Marks this client as mining; the translucent-stage test sets it false to show a crack
        // from another player.
        MINECRAFT.gameMode.destroying = true;
        MINECRAFT.hitResult = new BlockHitResult(point, Direction.UP, Fixtures.ABOVE, false);
        MINECRAFT.levelRenderer.destroyBlockProgress(1, Fixtures.ABOVE, stage);
    }

    private static List<MultiBufferSource.Vertex> drawn(MultiBufferSource.BufferSource buffers, RenderType type) {
        // A render type that was never drawn gives an empty list, so its size is 0.
        return buffers.vertices.getOrDefault(type, List.of());
    }

    private static void assertBounds(AABB expected, List<BakedQuad> quads) {
        // Takes the min and max over all 4 corners of every quad and compares the six values to
        // the box within 1e-5.
        Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
        for (BakedQuad quad : quads) {
            for (int v = 0; v < 4; v++) {
                min.min(quad.position(v));
                max.max(quad.position(v));
            }
        }
        double[] want = {expected.minX, expected.minY, expected.minZ, expected.maxX, expected.maxY, expected.maxZ};
        float[] got = {min.x, min.y, min.z, max.x, max.y, max.z};
        for (int i = 0; i < 6; i++) assertEquals(want[i], got[i], 1e-5, expected + " against " + min + " " + max);
    }

    /** Job 15. */
    @Test
    void everyStateDrawsEachPieceWithItsModelTurnedToItsFacingAndMovedToItsSpot() {
        List<AmalgamPiece> pieces = List.of(grid("chip", Direction.NORTH), grid("chip", Direction.EAST),
                grid("chip", Direction.SOUTH), grid("chip", Direction.WEST), grid("post", Direction.NORTH), new TestPiece(10, 2));
        ClientLevel level = client(pieces.toArray(AmalgamPiece[]::new));
        for (var state : Amalgam.BLOCK.get().getStateDefinition().getPossibleStates()) {
            assertInstanceOf(DynamicBlockStateModel.class, MINECRAFT.getModelManager().getBlockStateModelSet().get(state));
        }
        var state = level.getBlockState(Fixtures.ABOVE);
        var model = MINECRAFT.getModelManager().getBlockStateModelSet().get(state);
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(level, Fixtures.ABOVE, state, rand(), parts);
        List<BakedQuad> quads = parts.getFirst().getQuads(null);
        // Six pieces with six faces each give 36 quads. The TestPiece's bead comes first (0 to 5),
        // then the four chips in list order (6 to 29), then the post over the whole block (30 to
        // 35).
        assertEquals(36, quads.size());
        List<BakedQuad> bead = quads.subList(0, 6);
        assertBounds(pieces.get(5).shape().bounds(), bead);
        assertEquals(0xFF80FF40, bead.getFirst().bakedColors().color(0));
        for (int i = 0; i < 4; i++) assertBounds(pieces.get(i).shape().bounds(), quads.subList(6 + 6 * i, 12 + 6 * i));
        assertBounds(new AABB(0, 0, 0, 1, 1, 1), quads.subList(30, 36));
        // The post's last quad uses the missing texture.
        assertEquals(MissingTextureAtlasSprite.getLocation(), quads.getLast().materialInfo().sprite().contents().name());

        assertEquals("minecraft:block/oak_planks", model.particleMaterial(level, Fixtures.ABOVE, state).sprite().contents().name().toString());
        dig(new Vec3(0.75, 65.1, 0.25), 0);
        // With no dig, the particle material is oak planks. While digging at this point it becomes
        // stone.
        assertEquals("minecraft:block/stone", model.particleMaterial(level, Fixtures.ABOVE, state).sprite().contents().name().toString());
    }

    /** Job 16. */
    @Test
    void theRendererDrawsEachPieceThroughTheRendererOfItsExactClass() {
        client(grid("chip", Direction.NORTH), new TestPiece(10, 10));
        AmalgamExample.renderFrame(Fixtures.ABOVE, Vec3.ZERO);
        // Only the TestPiece goes through the recording renderer, and it does so once; the chip's
        // renderer records nothing. 15 << 20 is packed light with sky light 15 and block light 0.
        assertEquals(List.of(15 << 20), DRAWN);
    }

    /** Job 17. */
    @Test
    void theMinedPieceCracksPixelByPixelFromTheMiddleAsMiningGoesOn() {
        client(grid("chip", Direction.NORTH), new TestPiece(10, 10));
        List<Integer> counts = new ArrayList<>();
        // The same dig point at stages 0, 5 and 9.
        for (int stage : new int[] {0, 5, 9}) {
            dig(new Vec3(0.4, 65.05, 0.25), stage);
            AmalgamExample.renderFrame(Fixtures.ABOVE, Vec3.ZERO);
            counts.add(drawn(MINECRAFT.renderBuffers().crumblingBufferSource(), ModelBakery.DESTROY_TYPES.get(stage)).size());
        }
        // The counts are 16, 24 and 28 quads of four vertices, so the crack covers more as the
        // stage rises.
        assertEquals(List.of(64, 96, 112), counts);
    }

    @Test
    void wholeFaceCracksLieAlsoInFrontOfWhatTheRendererDrawsAndSeeThroughPiecesWaitForTheTranslucentStage() {
        ServerPlayer server = Fixtures.amalgam(new double[][] {{0.25, 0.25}}, new TestPiece(10, 10, 2, List.of()));
        client(server);
        MultiBufferSource.BufferSource crumbling = MINECRAFT.renderBuffers().crumblingBufferSource();
        dig(new Vec3(0.75, 65.1, 0.75), 3);
        AmalgamExample.renderFrame(Fixtures.ABOVE, Vec3.ZERO);
        // A piece with layers 2 cracks over the bead's whole faces: 28 vertices, or 7 quads, at
        // stage 3.
        assertEquals(28, drawn(crumbling, ModelBakery.DESTROY_TYPES.get(3)).size());
        // The first frame leaves the crumbling batch open; only the later frame below ends it
        // once.
        assertEquals(0, crumbling.batchesEnded);

        MINECRAFT.gameMode.destroying = false;
        Player other = new Player(MINECRAFT.level, "Alex");
        other.setPos(server.getX(), server.getY(), server.getZ());
        // This client is no longer mining, so the crack at stage 5 is placed by where the other
        // player aims: the placed piece's quarter.
        Fixtures.lookAt(other, new Vec3(0.25, 65.2, 0.25));
        MINECRAFT.level.addPlayer(other);
        MINECRAFT.levelRenderer.destroyBlockProgress(1, Fixtures.ABOVE, 5);
        AmalgamExample.renderFrame(Fixtures.ABOVE, Vec3.ZERO);
        assertTrue(drawn(crumbling, ModelBakery.DESTROY_TYPES.get(5)).size() > 0);
        assertEquals(1, crumbling.batchesEnded);
    }

    /** Job 18. */
    @Test
    void theOutlineIsThePieceUnderTheCursorWithTheBlackUnderlayFirstInHighContrast() {
        client(grid("chip", Direction.NORTH), new TestPiece(10, 10));
        MultiBufferSource.BufferSource buffers = MINECRAFT.renderBuffers().bufferSource();
        // 0.4 and 0.25 are 6.4/16 and 4/16, inside the chip's box from 5/16 to 7/16 on x and 2/16
        // to 6/16 on z.
        AmalgamExample.drawOutline(new BlockHitResult(new Vec3(0.4, 65.05, 0.25), Direction.UP, Fixtures.ABOVE, false), true);
        // In high contrast the black underlay is buffered first and the colored lines second.
        assertEquals(List.of(RenderTypes.secondaryBlockOutline(), RenderTypes.lines()), List.copyOf(buffers.vertices.keySet()));
        List<MultiBufferSource.Vertex> lines = drawn(buffers, RenderTypes.lines());
        // 24 vertices are the 12 edges of one box, two vertices per edge.
        assertEquals(24, lines.size());
        assertEquals(0xFF000000, drawn(buffers, RenderTypes.secondaryBlockOutline()).getFirst().color);
        assertEquals(0xFF57FFE1, lines.getFirst().color);
        assertTrue(lines.stream().allMatch(v -> v.x >= 5 / 16F && v.x <= 7 / 16F && v.z >= 2 / 16F && v.z <= 6 / 16F && v.y >= 65));
    }

    /** Job 13. */
    @Test
    void aBrokenPieceReachesTheClientAndBurstsIntoParticlesUnlessItsIndexIsGone() {
        ServerPlayer server = Fixtures.amalgam(new double[][] {{0.25, 0.25}}, new TestPiece(10, 10));
        client(server);
        // The amalgam holds only indices 0 and 1, so index 2 makes no particles.
        AmalgamClient.pieceBroken(Fixtures.ABOVE, 2);
        assertEquals(0, MINECRAFT.particleEngine.particles.size());
        Fixtures.lookAt(server, new Vec3(0.75, 65.1, 0.75));
        AmalgamExample.breakBlock(server, Fixtures.ABOVE);
        assertEquals(8, MINECRAFT.particleEngine.particles.size());
        assertEquals(Identifier.withDefaultNamespace("block/stone"),
                ((SingleQuadParticle) MINECRAFT.particleEngine.particles.getFirst()).sprite().contents().name());

        FriendlyByteBuf buffer = new FriendlyByteBuf();
        PieceBrokenPayload.STREAM_CODEC.encode(buffer, new PieceBrokenPayload(Fixtures.ABOVE, 127));
        // 8 bytes for the position and one varint byte for 127.
        assertEquals(9, buffer.readableBytes());
        PieceBrokenPayload.STREAM_CODEC.encode(buffer, new PieceBrokenPayload(Fixtures.ABOVE, 128));
        // 128 needs two varint bytes, so the second payload adds 10, for 19 in total. decode then
        // reads back the first payload.
        assertEquals(19, buffer.readableBytes());
        assertEquals(new PieceBrokenPayload(Fixtures.ABOVE, 127), PieceBrokenPayload.STREAM_CODEC.decode(buffer));
    }

    /** Job 19. */
    @Test
    void hittingAPiecePutsOneTintedParticleOutsideItsHitFaceAndDestroyingBurstsEveryPiece() {
        ClientLevel level = client(grid("post", Direction.NORTH), new TestPiece(10, 10));
        var state = level.getBlockState(Fixtures.ABOVE);
        List<Particle> particles = MINECRAFT.particleEngine.particles;
        var extensions = IClientBlockExtensions.of(state);
        assertTrue(extensions.addHitEffects(state, level,
                new BlockHitResult(new Vec3(0.75, 65.25, 0.75), Direction.UP, Fixtures.ABOVE, false), MINECRAFT.particleEngine));
        // The particle is 0.1 above the hit at 65.25, outside the UP face that was hit.
        assertEquals(65.35, particles.getFirst().position().y, 1e-9);
        Vector3f color = particles.getFirst().color();
        assertEquals(new Vector3f(0.6F * 0x80 / 255, 0.6F, 0.6F * 0x40 / 255).toString(), color.toString());

        particles.clear();
        assertTrue(extensions.addDestroyEffects(state, level, Fixtures.ABOVE, MINECRAFT.particleEngine));
        // One burst for each of the two pieces; the first particle has the missing texture, which
        // the post's model uses in the model test.
        assertEquals(16 + 8, particles.size());
        assertEquals(MissingTextureAtlasSprite.getLocation(), ((SingleQuadParticle) particles.getFirst()).sprite().contents().name());
    }

    /** Job 14. */
    @Test
    void jadeIsAskedForThePickOperationOnTheAmalgamBlock() {
        // load() returns early after its first run, so JADE still holds what the plugin asked for
        // when it registered: the pick operation, once, for the amalgam block.
        AmalgamExample.load();
        assertEquals(List.of(Amalgam.BLOCK.getKey()), AmalgamExample.JADE.picked);
    }
}
