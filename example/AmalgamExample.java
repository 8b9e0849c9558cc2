import com.google.gson.JsonParser;
import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.AmalgamLibMod;
import com.jaltavo.amalgam.client.AmalgamClient;
import com.jaltavo.amalgam.compat.JadePlugin;
import com.jaltavo.amalgam.piece.PieceType;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import snownee.jade.api.BlockOperations;

/**
 * The host's part, as NeoForge and the game play it: loading the mod, reading a data pack, and what
 * the game calls when a player uses or breaks a block. main() loads the mod, reads a data pack and
 * places a piece of each of its types on stone.
 */
public final class AmalgamExample {
    /** The pack main() reads when given none: one piece type, a pebble. */
    public static final Path DEFAULT_PACK = Path.of("example", "pack");
    /** The example add-on's item, named by the default pack. */
    public static final Item PEBBLE = Registry.register(BuiltInRegistries.ITEM,
            Identifier.fromNamespaceAndPath("example", "pebble"), new Item(new Item.Properties()));

    /** What Jade's plugin asked for, once load() played Jade's part. */
    public static final BlockOperations JADE = new BlockOperations();

    private static IEventBus modBus;
    private static List<DataPackRegistryEvent.NewRegistry.Registered<?>> dataPackRegistries;
    private static BlockEntityRendererProvider<?, ?> amalgamRenderer;
    private static BlockEntityRenderer<BlockEntity, BlockEntityRenderState> renderer;

    private AmalgamExample() {}

    /**
     * NeoForge's part of loading the mod, done once per JVM: the mod constructed on its own bus, then
     * the registration events posted on it, the client's @EventBusSubscriber class registered and the
     * client's events posted, and Jade's plugin called.
     */
    public static synchronized IEventBus load() {
        if (modBus != null) return modBus;
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        new AmalgamLibMod(modBus);
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        dataPackRegistries = modBus.post(new DataPackRegistryEvent.NewRegistry()).registries;
        modBus.post(new RegisterPayloadHandlersEvent());
        subscribe(AmalgamClient.class);
        amalgamRenderer = modBus.post(new EntityRenderersEvent.RegisterRenderers()).blockEntityRenderers
                .get(Amalgam.BLOCK_ENTITY.get());
        modBus.post(new RegisterClientExtensionsEvent());
        new JadePlugin().register(() -> JADE);
        return modBus;
    }

    /**
     * The client's resource reload: the mod's own assets and the given resource folders read, the
     * models baked through the model events, and the block entity renderers built anew.
     */
    @SuppressWarnings("unchecked")
    public static void reloadResources(Path... folders) {
        load();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getResourceManager().folders.clear();
        minecraft.getResourceManager().folders.add(Path.of("src", "main", "resources"));
        minecraft.getResourceManager().folders.addAll(List.of(folders));
        minecraft.getModelManager().reload(minecraft.getResourceManager(), modBus, Amalgam.BLOCK.get());
        renderer = (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>)
                amalgamRenderer.create(new BlockEntityRendererProvider.Context());
    }

    /** One frame of the client's block entity at the position, seen from the camera, then the translucent stage. */
    public static void renderFrame(BlockPos pos, Vec3 camera) {
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(Minecraft.getInstance().level.getBlockEntity(pos), state, 0, camera, null);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        LevelRenderState levelState = new LevelRenderState();
        levelState.cameraRenderState.pos = camera;
        renderer.submit(state, poseStack, new SubmitNodeCollector() {}, levelState.cameraRenderState);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterTranslucentBlocks(levelState));
    }

    /** The selection outline of the client's target: the outline event, then its custom renderers in both passes. */
    public static void drawOutline(BlockHitResult hit, boolean highContrast) {
        Minecraft minecraft = Minecraft.getInstance();
        var event = NeoForge.EVENT_BUS.post(new ExtractBlockOutlineRenderStateEvent(minecraft.level, hit));
        LevelRenderState levelState = new LevelRenderState();
        for (var custom : event.customRenderers) {
            for (boolean translucentPass : new boolean[] {false, true}) {
                custom.render(new BlockOutlineRenderState(false, highContrast), minecraft.renderBuffers().bufferSource(),
                        new PoseStack(), translucentPass, levelState);
            }
        }
    }

    /** An @EventBusSubscriber class: each @SubscribeEvent method on the mod bus or the game bus, by its event. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriber) {
        for (Method method : subscriber.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(EventPriority.NORMAL, false, event, posted -> {
                try {
                    method.invoke(null, posted);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** What a data pack loaded: its registries, and the files refused with why. */
    public record DataPack(RegistryAccess registries, Map<Path, String> refused) {}

    /**
     * Reads a data pack folder as the game does: every data/ns/reg_ns/reg_path/name.json of each data
     * pack registry is decoded with the codec the registry was recorded with, as ns:name.
     */
    public static DataPack readDataPack(Path pack) throws IOException {
        load();
        List<Registry<?>> registries = new ArrayList<>();
        for (var recorded : dataPackRegistries) registries.add(new Registry<>(recorded.key()));
        RegistryAccess access = RegistryAccess.of(registries.toArray(Registry<?>[]::new));
        Map<Path, String> refused = new LinkedHashMap<>();
        for (int i = 0; i < registries.size(); i++) read(pack, dataPackRegistries.get(i), registries.get(i), access, refused);
        return new DataPack(access, refused);
    }

    @SuppressWarnings("unchecked")
    private static <T> void read(Path pack, DataPackRegistryEvent.NewRegistry.Registered<T> recorded, Registry<?> registry,
                                 RegistryAccess access, Map<Path, String> refused) throws IOException {
        Identifier name = recorded.key().identifier();
        Path data = pack.resolve("data");
        if (!Files.isDirectory(data)) return;
        List<Path> files;
        try (Stream<Path> found = Files.walk(data)) {
            files = found.filter(file -> file.toString().endsWith(".json")).sorted().toList();
        }
        for (Path file : files) {
            Path relative = data.relativize(file);
            if (relative.getNameCount() != 4 || !relative.getName(1).toString().equals(name.getNamespace())
                    || !relative.getName(2).toString().equals(name.getPath())) continue;
            String fileName = relative.getName(3).toString();
            Identifier id = Identifier.fromNamespaceAndPath(relative.getName(0).toString(),
                    fileName.substring(0, fileName.length() - ".json".length()));
            DataResult<T> result = recorded.codec().parse(RegistryOps.create(JsonOps.INSTANCE, access),
                    JsonParser.parseString(Files.readString(file)));
            result.result().ifPresent(value -> Registry.register((Registry<T>) registry, id, value));
            result.error().ifPresent(error -> refused.put(file, error.message()));
        }
    }

    /**
     * What the game does when a player uses the item in a hand on a block: the event before the
     * block, the block's use (not while sneaking with something in hand), the event after it, then
     * the item's own use; each step ends the use when it takes it.
     */
    public static InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        UseOnContext context = new UseOnContext(player, hand, hit);
        ItemStack stack = context.getItemInHand();
        UseItemOnBlockEvent before = NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(context, UseItemOnBlockEvent.UsePhase.ITEM_BEFORE_BLOCK));
        if (before.isCanceled()) return before.getCancellationResult();
        Level level = player.level();
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean handsFull = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isSecondaryUseActive() && handsFull)) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        UseItemOnBlockEvent after = NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(context, UseItemOnBlockEvent.UsePhase.ITEM_AFTER_BLOCK));
        if (after.isCanceled()) return after.getCancellationResult();
        return stack.getItem().useOn(context);
    }

    /**
     * What the game does when a player breaks a block: playerWillDestroy, then onDestroyedByPlayer,
     * and, when the block went and the player harvests (not in creative), playerDestroy with the drops.
     */
    public static boolean breakBlock(Player player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        ItemStack tool = player.getItemInHand(InteractionHand.MAIN_HAND);
        boolean willHarvest = !player.getAbilities().instabuild;
        BlockState broken = block.playerWillDestroy(level, pos, state, player);
        boolean removed = block.onDestroyedByPlayer(broken, level, pos, player, tool, willHarvest, level.getFluidState(pos));
        if (removed && willHarvest) block.playerDestroy(level, player, pos, broken, blockEntity, tool);
        return removed;
    }

    /**
     * The pick-block key: the block's item; when data is included, the block entity's own data less what
     * it removes from item data, unless nothing is left, then the block entity's components.
     */
    public static ItemStack pickBlock(Player player, BlockPos pos, boolean includeData) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = state.getBlock().getCloneItemStack(level, pos, state, includeData, player);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (includeData && !stack.isEmpty() && blockEntity != null) {
            CompoundTag data = blockEntity.saveCustomOnly(level.registryAccess());
            blockEntity.removeComponentsFromTag(new ValueOutput(data, level.registryAccess()));
            if (!data.equals(new CompoundTag())) stack.set(DataComponents.BLOCK_ENTITY_DATA, data);
            stack.applyComponents(blockEntity.collectComponents());
        }
        return stack;
    }

    /**
     * Hands a block to the client's level as the game does: the state, then the block entity's data,
     * through its update packet when it changed or its update tag when the chunk is sent.
     */
    public static void sendToClient(ServerLevel server, Level client, BlockPos pos, boolean packet) {
        client.setBlock(pos, server.getBlockState(pos), Block.UPDATE_ALL);
        BlockEntity source = server.getBlockEntity(pos);
        BlockEntity target = client.getBlockEntity(pos);
        if (source == null || target == null) return;
        if (packet && source.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket data) {
            target.onDataPacket(new Connection(), new ValueInput(data.tag(), client.registryAccess()));
        } else {
            target.handleUpdateTag(new ValueInput(source.getUpdateTag(server.registryAccess()), client.registryAccess()));
        }
    }

    /** A server level over the pack's registries with stone at the position, and a player north of it, facing south. */
    public static ServerPlayer playerOnStone(DataPack pack, BlockPos stone) {
        ServerLevel level = new ServerLevel(pack.registries());
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer player = new ServerPlayer(level, "Steve");
        level.addPlayer(player);
        player.setPos(stone.getX() + 0.5, stone.getY() + 1, stone.getZ() - 1.5);
        return player;
    }

    public static void main(String[] args) throws IOException {
        load();
        System.out.println("Loaded amalgam_lib: block " + BuiltInRegistries.BLOCK.getKey(Amalgam.BLOCK.get())
                + ", block entity type " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(Amalgam.BLOCK_ENTITY.get())
                + ", data pack registry " + PieceType.REGISTRY.identifier());
        Path folder = args.length > 0 ? Path.of(args[0]) : DEFAULT_PACK;
        DataPack pack = readDataPack(folder);
        pack.refused().forEach((file, why) -> System.out.println("Refused " + file + ": " + why));
        var types = pack.registries().lookupOrThrow(PieceType.REGISTRY).listElements().toList();
        types.forEach(type -> System.out.println("Piece type " + type.key().identifier() + ": " + type.value()));

        BlockPos stone = new BlockPos(0, 64, 0);
        ServerPlayer player = playerOnStone(pack, stone);
        for (int i = 0; i < types.size(); i++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(types.get(i).value().item()));
            // Each type aims at its own quarter of the stone's top.
            Vec3 click = new Vec3(0.25 + 0.5 * (i % 2), 65, 0.25 + 0.5 * (i / 2 % 2));
            InteractionResult result = useItemOn(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(click, Direction.UP, stone, false));
            System.out.println("Placing " + types.get(i).key().identifier() + ": " + result);
        }
        BlockPos above = stone.above();
        if (player.level().getBlockEntity(above) instanceof AmalgamBlockEntity space) {
            System.out.println("The amalgam at " + above + " holds " + space.size() + " piece(s), light "
                    + player.level().getBlockState(above).getLightEmission() + ", shape bounds " + space.shape().bounds());
            space.pieces().forEach(piece -> System.out.println("  " + piece));
        }
    }
}
