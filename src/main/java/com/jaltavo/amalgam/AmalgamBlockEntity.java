/*
 * Keeps the ordered pieces of one amalgam block, with cached union shapes for outline and
 * collision, and routes list changes through piecesChanged, which drops the caches, relights the
 * block state and syncs clients. One player at a time may hold an edit on one piece: setEditor
 * records them, preview changes the piece locally, and finishEditing commits only for that player
 * and index while they stay in range. Pieces are saved as a list of compound tags and sent to
 * clients in the same form, where received data rebuilds the model only if the pieces' looks
 * differ. Empty amalgams schedule a block tick.
 */
package com.jaltavo.amalgam;

import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.AmalgamPieces;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.model.data.ModelData;
import net.neoforged.neoforge.model.data.ModelProperty;

public class AmalgamBlockEntity extends BlockEntity {

    /**
     * Model data keys through which the client model reads the piece list and block position,
     * filled in by getModelData.
     */
    public static final ModelProperty<List<AmalgamPiece>> PIECES = new ModelProperty<>();
    public static final ModelProperty<BlockPos> POS = new ModelProperty<>();

    private final List<AmalgamPiece> pieces = new ArrayList<>();
    /**
     * UUID of the player holding the edit lock, or null; cleared by piecesChanged and by
     * finishEditing.
     */
    @Nullable private UUID editor;
    /**
     * Index of the piece the editor holds; only meaningful while editor is set, and compared in
     * finishEditing.
     */
    private int editing;
    /**
     * Lazily built unions of all piece shapes; null means stale, and the next shape or
     * collisionShape call rebuilds it.
     */
    @Nullable private VoxelShape shape;
    @Nullable private VoxelShape collision;
    /**
     * Looks the client model was last built from; starts empty, so received data with no pieces
     * never triggers a rebuild.
     */
    private List<Object> modelLooks = List.of();
    /**
     * Index of the piece chosen for the next collectImplicitComponents call, or -1 for none;
     * consumed and reset there.
     */
    private int picked = -1;

    public AmalgamBlockEntity(BlockPos pos, BlockState state) {
        super(Amalgam.BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * A read-only view of the live list, so it reflects later changes and cannot be used to edit
     * around piecesChanged.
     */
    public List<AmalgamPiece> pieces() {
        return Collections.unmodifiableList(pieces);
    }

    public int size() {
        return pieces.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one, unlike the typed
     * overload below.
     */
    public AmalgamPiece piece(int index) {
        return pieces.get(index);
    }

    /**
     * Returns null instead of throwing when the index is out of range or the piece is not of the
     * given kind, so callers test both at once.
     */
    public @Nullable <P extends AmalgamPiece> P piece(int index, Class<P> kind) {
        return index >= 0 && index < pieces.size() && kind.isInstance(pieces.get(index))
                ? kind.cast(pieces.get(index)) : null;
    }

    /**
     * Sum of each piece's count, e.g. pieces counting 2 and 3 give 5; zero for an empty amalgam.
     */
    public int itemCount() {
        int count = 0;
        for (AmalgamPiece piece : pieces) count += piece.count();
        return count;
    }

    /**
     * Tests the given shape against each piece but the one at except; pass -1, or any index out of
     * range, to test against all of them.
     */
    public boolean overlaps(VoxelShape shape, int except) {
        for (int i = 0; i < pieces.size(); i++) {
            if (i != except && Shapes.joinIsNotEmpty(shape, pieces.get(i).shape(), BooleanOp.AND)) return true;
        }
        return false;
    }

    public void add(AmalgamPiece piece) {
        pieces.add(piece);
        piecesChanged();
    }

    public void set(int index, AmalgamPiece piece) {
        pieces.set(index, piece);
        piecesChanged();
    }

    public void remove(int index) {
        pieces.remove(index);
        piecesChanged();
    }

    /**
     * keep must be at least as long as the list; entry i says whether piece i survives and
     * survivors keep their order, so three pieces with {true, false, true} leave the first and
     * third. piecesChanged runs once for the whole batch.
     */
    public void keep(boolean[] keep) {
        List<AmalgamPiece> kept = new ArrayList<>(pieces.size());
        for (int i = 0; i < pieces.size(); i++) {
            if (keep[i]) kept.add(pieces.get(i));
        }
        pieces.clear();
        pieces.addAll(kept);
        piecesChanged();
    }

    /**
     * The union is built once from every piece's shape and cached until the next change; with no
     * pieces it is Shapes.empty().
     */
    public VoxelShape shape() {
        VoxelShape current = shape;
        if (current == null) {
            current = Shapes.empty();
            for (AmalgamPiece piece : pieces) current = Shapes.or(current, piece.shape());
            shape = current;
        }
        return current;
    }

    /**
     * Same caching as shape, but from each piece's collision shape, so the two can differ.
     */
    public VoxelShape collisionShape() {
        VoxelShape current = collision;
        if (current == null) {
            current = Shapes.empty();
            for (AmalgamPiece piece : pieces) current = Shapes.or(current, piece.collisionShape());
            collision = current;
        }
        return current;
    }

    // An amalgam with no pieces left schedules a tick on its block so it can be removed;
    // checked after loading too, so empty ones from the save get cleared as well.
    private void removeIfEmpty() {
        if (pieces.isEmpty() && level != null && !level.isClientSide()) {
            level.scheduleTick(getBlockPos(), getBlockState().getBlock(), 1);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        removeIfEmpty();
    }

    private void piecesChanged() {
        // The lock and caches are cleared and the entity marked dirty before the level check, so
        // these hold even before the entity is in a level.
        editor = null;
        shape = null;
        collision = null;
        setChanged();
        if (level == null) return;
        if (level.isClientSide()) {
            // The client only refreshes its model.
            modelChanged();
            return;
        }
        // On the server an emptied amalgam schedules its removal, then the light level in the
        // state follows the summed emission.
        removeIfEmpty();
        BlockState state = getBlockState();
        if (state.getBlock() instanceof AmalgamBlock amalgam) {
            BlockState lit = amalgam.withLight(state, lightEmission());
            // Written only when withLight returned a different state, avoiding a redundant block
            // change.
            if (lit != state) level.setBlock(getBlockPos(), lit, Block.UPDATE_CLIENTS);
        }
        // Pushes the new data to clients, whose onDataPacket then decides whether the model
        // rebuilds.
        level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Adds up fractional emissions and rounds up, so two pieces giving 0.4 each make 0.8 and then
     * 1; any positive total gives at least 1.
     */
    public int lightEmission() {
        float light = 0;
        for (AmalgamPiece piece : pieces) light += piece.lightEmission();
        return (int) Math.ceil(light);
    }

    public boolean isBeingEditedByAnotherPlayer(Player player) {
        // A stale editor who left range or the level no longer blocks others, because being too
        // far counts as not editing.
        return editor != null && !editor.equals(player.getUUID()) && !playerIsTooFarAwayToEdit(editor);
    }

    public void setEditor(UUID editor, int index) {
        this.editor = editor;
        editing = index;
    }

    public boolean playerIsTooFarAwayToEdit(UUID player) {
        // Unknown or offline UUIDs count as too far, as does any player while the entity has no
        // level; the check passes 4 to isWithinBlockInteractionRange.
        Player editingPlayer = level == null ? null : level.getPlayerByUUID(player);
        return editingPlayer == null || !editingPlayer.isWithinBlockInteractionRange(getBlockPos(), 4);
    }

    // Applies a change to the piece in place, without clearing the editor or syncing.
    public <P extends AmalgamPiece> void preview(int index, Class<P> kind, UnaryOperator<P> change) {
        P piece = piece(index, kind);
        if (piece == null) return;
        pieces.set(index, change.apply(piece));
        // Dropping the shape caches makes outline and collision follow the previewed piece.
        shape = null;
        collision = null;
    }

    // Only the player registered as editor of this piece, while still within range.
    public <P extends AmalgamPiece> void finishEditing(Player player, int index, Class<P> kind,
                                                       UnaryOperator<P> change) {
        P piece = piece(index, kind);
        // Any failed check, including a piece of the wrong kind, logs a warning and returns with
        // nothing changed.
        if (level == null || piece == null || !player.getUUID().equals(editor)
                || index != editing || playerIsTooFarAwayToEdit(player.getUUID())) {
            Amalgam.LOGGER.warn("Player {} just tried to change a piece they weren't editing",
                    player.getName().getString());
            return;
        }
        // The piece count is unchanged, so unlike piecesChanged there is no empty check.
        pieces.set(index, change.apply(piece));
        editor = null;
        shape = null;
        collision = null;
        setChanged();
        // The light state is only updated on the server, while the block update below is sent on
        // either side.
        if (!level.isClientSide() && getBlockState().getBlock() instanceof AmalgamBlock amalgam) {
            BlockState lit = amalgam.withLight(getBlockState(), lightEmission());
            if (lit != getBlockState()) level.setBlock(getBlockPos(), lit, Block.UPDATE_CLIENTS);
        }
        level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    // A hand-written encoder, so the registry lookup can be taken from the ops it is given.
    private static final Codec<AmalgamPiece> SAVED_PIECE = Codec.of(new Encoder<>() {
        @Override
        public <T> DataResult<T> encode(AmalgamPiece piece, DynamicOps<T> ops, T prefix) {
            // Outside registry-aware ops the piece is saved against an empty lookup. Decoding
            // always fails, because loadAdditional reads raw tags and converts them through
            // AmalgamPieces.load.
            HolderLookup.Provider lookup = ops instanceof RegistryOps<T> ro
                    ? CommonHooks.extractLookupProvider(ro) : RegistryAccess.EMPTY;
            return CompoundTag.CODEC.encode(AmalgamPieces.save(piece, lookup), ops, prefix);
        }
    }, Decoder.error("Pieces are read by loadAdditional"));

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Written as a list of compound tags under Pieces, the key loadAdditional reads back.
        output.store("Pieces", SAVED_PIECE.listOf(), pieces);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared first so a reload replaces rather than appends; a missing Pieces entry leaves
        // the amalgam empty.
        pieces.clear();
        for (CompoundTag element : input.read("Pieces", CompoundTag.CODEC.listOf()).orElse(List.of())) {
            AmalgamPiece piece = AmalgamPieces.load(element, input.lookup());
            // A piece that fails to load is logged and dropped rather than failing the whole
            // block.
            if (piece != null) {
                pieces.add(piece);
            } else {
                Amalgam.LOGGER.warn("Dropping an unreadable amalgam piece at {}: {}", getBlockPos(), element);
            }
        }
        // Caches are dropped directly instead of through piecesChanged, so loading neither syncs
        // nor clears the editor.
        shape = null;
        collision = null;
        removeIfEmpty();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level != null) {
            // Each piece's contents drop at the position being removed.
            for (AmalgamPiece piece : pieces) {
                AmalgamBlock.dropContents(level, pos, AmalgamBlock.contentsOf(piece));
            }
        }
    }

    // What the model depends on, used to tell whether it needs a rebuild.
    private List<Object> looks() {
        // One look per piece, in order, so reordering otherwise equal pieces also counts as a
        // change.
        List<Object> looks = new ArrayList<>(pieces.size());
        for (AmalgamPiece piece : pieces) looks.add(piece.look());
        return looks;
    }

    public ModelData getModelData() {
        // A copy, since the live list is changed in place by preview.
        return ModelData.builder()
                .with(PIECES, List.copyOf(pieces))
                .with(POS, getBlockPos())
                .build();
    }

    /**
     * Records the looks the model now reflects, asks for fresh model data and re-renders the block
     * at once.
     */
    private void modelChanged() {
        modelLooks = looks();
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_IMMEDIATE);
        }
    }

    // Rebuilds the model only when the received pieces look different.
    private void dataReceived() {
        if (!looks().equals(modelLooks)) modelChanged();
    }

    @Override
    public void onDataPacket(Connection connection, ValueInput input) {
        super.onDataPacket(connection, input);
        dataReceived();
    }

    @Override
    public void handleUpdateTag(ValueInput input) {
        super.handleUpdateTag(input);
        dataReceived();
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The same data as the disk save.
        return saveCustomOnly(registries);
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's data, and so the pieces.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // Keeps the pieces and attachments out of the block entity data written onto items.
    public void removeComponentsFromTag(ValueOutput output) {
        output.discard("Pieces");
        output.discard("NeoForgeData");
        output.discard("neoforge:attachments");
    }

    // The piece whose picked data goes into the next collected components.
    public void picked(int index) {
        this.picked = index;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Out-of-range indices add nothing, and picked is reset either way so a choice applies to
        // one collection only.
        if (picked >= 0 && picked < pieces.size()) pieces.get(picked).addPickedData(components);
        picked = -1;
    }
}
