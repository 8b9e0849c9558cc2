// Stand-in for Minecraft's BlockEntity, so the mod runs without the game.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.model.data.ModelData;

/** Data kept with a block, saved and loaded through value inputs and outputs. */
public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private BlockState blockState;
    @Nullable protected Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    /** Marks the data as changed; the stand-in keeps no chunks to save. */
    public void setChanged() {}

    /** Once it is in the level. */
    public void onLoad() {}

    /** Just before the block goes, while the block entity is still in the level. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    protected void saveAdditional(ValueOutput output) {}

    protected void loadAdditional(ValueInput input) {}

    /** Its own data, without id or position. */
    public CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(new ValueOutput(tag, registries));
        return tag;
    }

    public void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    /** The data sent to clients when the chunk is sent. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet sent to clients when the block entity changes; null sends none. */
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** A client received the update packet. */
    public void onDataPacket(Connection connection, ValueInput input) {
        loadWithComponents(input);
    }

    /** A client received the update tag with the chunk. */
    public void handleUpdateTag(ValueInput input) {
        loadWithComponents(input);
    }

    /** Asks for the model data to be read again; the stand-in reads it on every draw anyway. */
    public void requestModelDataUpdate() {}

    public ModelData getModelData() {
        return ModelData.EMPTY;
    }

    /** Takes off the saved data what must not go onto an item written from this block entity. */
    public void removeComponentsFromTag(ValueOutput output) {}

    /** The components an item picked from this block gets. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder components = DataComponentMap.builder();
        collectImplicitComponents(components);
        return components.build();
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {}
}
