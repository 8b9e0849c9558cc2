package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlock;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.piece.SpotPiece;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

/**
 * The client side of the library: piece models, the piece renderers an add-on registers, and the
 * block's particles and selection outline.
 *
 * <p>Piece models come from two sources, both folded into the block's baked model. Models reported
 * with {@link #model} feed the piece models registered through {@link #pieceModel} and
 * {@link #spotModels}; models shipped under {@code models/amalgam/} in any namespace are loaded too and
 * back the grid pieces.
 *
 * <p>What a resource reload rebuilds is swapped as a whole map, never changed in place.
 */
@EventBusSubscriber(modid = "amalgam_lib", value = Dist.CLIENT)
public final class AmalgamClient {

    /** The resource folder shipped definitions live in: {@code assets/<namespace>/models/amalgam/}. */
    private static final String PIECE_FOLDER = "amalgam";

    /**
     * Read in full on every standalone-model registration. Duplicates collapse there, so reporting
     * an id twice loads it once.
     */
    private static final List<Identifier> MODELS = new CopyOnWriteArrayList<>();
    private static final List<Function<Models, PieceModel>> PIECE_MODELS = new CopyOnWriteArrayList<>();
    /**
     * One maker per exact class. A later registration for the same class replaces the earlier one.
     */
    private static final Map<Class<?>, Function<BlockEntityRendererProvider.Context, ? extends PieceRenderer<?>>>
            RENDERER_MAKERS = new HashMap<>();

    /** The reload products, each replaced by a fresh immutable map. */
    private static volatile Map<Class<?>, PieceRenderer<?>> renderers = Map.of();

    /**
     * Written by registerModels and read by wrapModels. It stays empty until the first
     * registration event.
     */
    private static volatile Map<Identifier, StandaloneModelKey<BlockStateModel>> standalone = Map.of();

    private AmalgamClient() {}

    /**
     * Reports a model to be loaded standalone, for models not referenced by any block.
     */
    public static void model(Identifier model) {
        MODELS.add(model);
    }

    /**
     * Reports a piece model — see {@link PieceModel}. The function is given the freshly baked models
     * on every model bake and may return {@code null} when a model it needs is missing, in which case
     * it is left out.
     */
    public static void pieceModel(Function<Models, PieceModel> make) {
        PIECE_MODELS.add(make);
    }

    /**
     * The common case: a {@link PieceModel} drawing the given models for a {@link SpotPiece} subtype,
     * picked by the piece's model index into {@code names}.
     *
     * @param tint the tint color for a piece, {@code null} if untinted
     */
    public static <P extends SpotPiece> void spotModels(Class<P> kind, List<Identifier> names, @Nullable ToIntFunction<P> tint) {
        names.forEach(AmalgamClient::model);
        pieceModel(models -> {
            // Any name that failed to bake drops this whole piece model, not just that index.
            var baked = names.stream().map(models::get).filter(Objects::nonNull).toList();
            if (baked.size() != names.size()) {
                return null;
            }
            // p.model() must lie in [0, names.size()). With three names the valid indexes are 0 to
            // 2, and anything else makes List.get throw. Spot pieces always pass false as the last
            // argument, where grid pieces take it from their type.
            return new SpotModels<>(kind, p -> baked.get(p.model()), models.state(), tint, piece -> false);
        });
    }

    /**
     * Registers the renderer for one piece type. The maker runs each time the block entity renderer
     * is built.
     */
    public static <P extends AmalgamPiece> void pieceRenderer(
            Class<P> kind, Function<BlockEntityRendererProvider.Context, PieceRenderer<P>> make) {
        RENDERER_MAKERS.put(kind, make);
    }

    /** The renderer registered for a piece, or {@code null} when it has none (and renders nothing). */
    @SuppressWarnings("unchecked")
    @Nullable
    static <P extends AmalgamPiece> PieceRenderer<P> renderer(P piece) {
        // Matched on the piece's exact runtime class, so a renderer registered for a supertype
        // does not cover its subclasses.
        return (PieceRenderer<P>) renderers.get(piece.getClass());
    }

    /**
     * Runs from the AmalgamRenderer constructor. Every build calls every maker again and publishes
     * the whole map at once, so a reader sees either the old set or the new one.
     */
    static void makeRenderers(BlockEntityRendererProvider.Context context) {
        Map<Class<?>, PieceRenderer<?>> made = new HashMap<>();
        RENDERER_MAKERS.forEach((type, make) -> made.put(type, make.apply(context)));
        renderers = Map.copyOf(made);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Amalgam.BLOCK_ENTITY.get(), AmalgamRenderer::new);
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerBlock(new AmalgamParticles(), Amalgam.BLOCK.get());
    }

    @SubscribeEvent
    public static void registerModels(ModelEvent.RegisterStandalone event) {
        // Reported models come first in report order. A reported id that is also shipped is
        // registered once.
        Set<Identifier> names = new LinkedHashSet<>(MODELS);
        // Swept from the current resource manager, across every namespace.
        Minecraft.getInstance().getResourceManager()
                .listResources("models/" + PIECE_FOLDER, resource -> resource.getPath().endsWith(".json"))
                .keySet().forEach(file -> names.add(file.withPath(path -> path.substring(
                        "models/".length(), path.length() - ".json".length()))));
        // For example, "ns:models/amalgam/stone.json" becomes "ns:amalgam/stone", the same id form
        // that model() takes.
        Map<Identifier, StandaloneModelKey<BlockStateModel>> keys = new HashMap<>();
        for (var name : names) {
            StandaloneModelKey<BlockStateModel> key = new StandaloneModelKey<>(name::toString);
            event.register(key, SimpleUnbakedStandaloneModel.blockStateModel(name));
            keys.put(name, key);
        }
        // Published only after every key is registered with the event.
        standalone = Map.copyOf(keys);
    }

    @SubscribeEvent
    public static void wrapModels(ModelEvent.ModifyBakingResult event) {
        var result = event.getBakingResult();
        // The map is read once so that every lookup in this bake uses the same keys, even if a
        // later registration swaps the field.
        var keys = standalone;
        var state = Amalgam.BLOCK.get().defaultBlockState();
        var access = new Models() {
            @Override
            public BlockStateModel get(Identifier model) {
                var key = keys.get(model);
                return key == null ? null : (BlockStateModel) result.standaloneModels().get(key);
            }

            @Override
            public BlockState state() {
                return state;
            }
        };
        List<PieceModel> kinds = new ArrayList<>();
        // Factories run in registration order. A null result leaves out only that one piece model.
        for (var make : PIECE_MODELS) {
            var kind = make.apply(access);
            if (kind != null) {
                kinds.add(kind);
            }
        }
        // Models shipped under amalgam/ back the grid pieces; a type without one falls back to the
        // missing model.
        Map<Identifier, BlockStateModel> defined = new HashMap<>();
        keys.forEach((name, key) -> {
            var model = (BlockStateModel) result.standaloneModels().get(key);
            // Only ids under amalgam/ back grid pieces. Reported models elsewhere are reachable
            // only through Models.get.
            if (model != null && name.getPath().startsWith(PIECE_FOLDER + "/")) {
                defined.put(name, model);
            }
        });
        var missing = result.missingModels().block();
        // The grid entry is appended after every reported piece model.
        kinds.add(new SpotModels<>(GridPiece.class,
                p -> defined.getOrDefault(p.type().model(), missing), state, null,
                p -> p.type().crackOutsideOnly()));
        // computeIfPresent leaves states that have no baked model as they are. Each wrapper keeps
        // the state's own model as its base.
        for (var each : Amalgam.BLOCK.get().getStateDefinition().getPossibleStates()) {
            result.blockStateModels().computeIfPresent(each, (blockState, model) ->
                    new AmalgamBakedModel(model, kinds));
        }
    }

    /** Outlines the piece under the cursor instead of the block's whole shape. */
    @SubscribeEvent
    public static void outlinePart(ExtractBlockOutlineRenderStateEvent event) {
        BlockPos pos = event.getBlockPos();
        // Other blocks keep their usual outline.
        if (!(event.getBlockState().getBlock() instanceof AmalgamBlock block)) {
            return;
        }
        VoxelShape part = block.partShapeAt(event.getLevel(), pos, event.getHitResult().getLocation());
        // Without a piece under the hit point, the usual outline stays.
        if (part == null) {
            return;
        }
        // The line width is read when the event fires, not when the custom renderer runs later.
        float lineWidth = Minecraft.getInstance().gameRenderer.getGameRenderState()
                .windowRenderState.appropriateLineWidth;
        event.addCustomRenderer((outline, buffers, poseStack, translucentPass, levelState) -> {
            // The renderer is offered both passes and draws only in the one matching the outline's
            // translucency, so the part is drawn once. It returns true in both passes, so the
            // whole-shape outline is not drawn as well.
            if (outline.isTranslucent() == translucentPass) {
                var camera = levelState.cameraRenderState.pos;
                // The part's shape is in block-local coordinates, placed relative to the camera.
                double x = pos.getX() - camera.x;
                double y = pos.getY() - camera.y;
                double z = pos.getZ() - camera.z;
                // In high-contrast mode, a wide black underlay is drawn first and the colored line
                // goes over it.
                if (outline.highContrast()) {
                    ShapeRenderer.renderShape(poseStack, buffers.getBuffer(RenderTypes.secondaryBlockOutline()),
                            part, x, y, z, 0xFF000000, 7.0f);
                }
                ShapeRenderer.renderShape(poseStack, buffers.getBuffer(RenderTypes.lines()),
                        part, x, y, z, outline.highContrast() ? 0xFF57FFE1 : ARGB.black(102), lineWidth);
                // Flush the outline lines right away.
                buffers.endLastBatch();
            }
            return true;
        });
    }

    /** Draws the queued piece cracks after the translucent blocks. */
    @SubscribeEvent
    public static void afterSeeThrough(RenderLevelStageEvent.AfterTranslucentBlocks event) {
        PieceCracks.drawLater(event.getLevelRenderState().cameraRenderState.pos);
    }

    /** The server has just taken piece {@code index} off the block at {@code pos}: burst it into particles. */
    public static void pieceBroken(BlockPos pos, int index) {
        var minecraft = Minecraft.getInstance();
        // By the time this runs, the block entity may be gone or hold fewer pieces. Indexes
        // outside the current size are ignored.
        if (minecraft.level != null
                && minecraft.level.getBlockEntity(pos) instanceof AmalgamBlockEntity space
                && index >= 0 && index < space.size()) {
            AmalgamParticles.burst(minecraft.level, pos, space.getBlockState(),
                    space.piece(index), minecraft.particleEngine);
        }
    }

    /** What a {@link PieceModel} factory is allowed to see: the baked models and the block's state. */
    public interface Models {
        /**
         * A baked standalone model by its id, or {@code null} when it was not loaded.
         */
        @Nullable
        BlockStateModel get(Identifier model);

        /** The library block's default state. */
        BlockState state();
    }
}
