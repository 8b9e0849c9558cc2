import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The test add-on's items and pack, and a world of one stone block with a player north of it. */
final class Fixtures {
    static final Item LAMP = item("lamp");
    static final Item TONGS = item("tongs");
    static final Item POST = item("post");
    static final Item CHIP = item("chip");
    static final Item SEED = item("seed");
    static final AmalgamExample.DataPack PACK = read(Path.of("src/test/resources/pack"));
    static final BlockPos STONE = new BlockPos(0, 64, 0);
    static final BlockPos ABOVE = STONE.above();

    private Fixtures() {}

    static Item item(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("test", name),
                new Item(new Item.Properties()));
    }

    static AmalgamExample.DataPack read(Path pack) {
        try {
            return AmalgamExample.readDataPack(pack);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh world: stone at STONE, a player north of it facing south, holding the item. */
    static ServerPlayer player(Item held) {
        ServerPlayer player = AmalgamExample.playerOnStone(PACK, STONE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held, 16));
        return player;
    }

    /** A use of the main hand on the face of a block, at a point of that face. */
    static InteractionResult use(ServerPlayer player, BlockPos clicked, Direction face, double x, double y, double z) {
        return AmalgamExample.useItemOn(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x, y, z), face, clicked, false));
    }

    /** Places on the stone's top at a point given within the block. */
    static InteractionResult placeOnStone(ServerPlayer player, double x, double z) {
        return use(player, STONE, Direction.UP, STONE.getX() + x, STONE.getY() + 1, STONE.getZ() + z);
    }

    /** A world whose amalgam above the stone holds lamps at the given points of the stone's top, then the other pieces. */
    static ServerPlayer amalgam(double[][] lamps, AmalgamPiece... others) {
        ServerPlayer player = Fixtures.player(Fixtures.LAMP);
        for (double[] lamp : lamps) Fixtures.placeOnStone(player, lamp[0], lamp[1]);
        if (lamps.length == 0) player.level().setBlock(Fixtures.ABOVE, Amalgam.BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        for (AmalgamPiece piece : others) Fixtures.space(player.level()).add(piece);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return player;
    }

    /** Turns the player to look at a point. */
    static void lookAt(Player player, Vec3 target) {
        Vec3 to = target.subtract(player.getEyePosition());
        player.setRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)),
                (float) Math.toDegrees(-Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    /** The middle of a piece's bounds, in the world. */
    static Vec3 middleOf(AmalgamPiece piece, BlockPos pos) {
        AABB box = piece.shape().bounds().move(pos);
        return new Vec3((box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2, (box.minZ + box.maxZ) / 2);
    }

    static AmalgamBlockEntity space(Level level) {
        return (AmalgamBlockEntity) level.getBlockEntity(ABOVE);
    }
}
