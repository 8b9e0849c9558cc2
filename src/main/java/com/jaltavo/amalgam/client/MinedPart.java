package com.jaltavo.amalgam.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Finds where on a block it is being mined, so the mined piece can be told apart from the rest.
 */
final class MinedPart {
    private MinedPart() {
    }

    /**
     * The point on the block at {@code pos} being mined: where this client's own crosshair hits it
     * while digging, otherwise where another player's view ray meets the block's shape. {@code null}
     * when neither applies.
     */
    @Nullable
    static Vec3 point(BlockPos pos) {
        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return null;
        }
        // This client is digging the block: use its own hit.
        if (minecraft.gameMode != null && minecraft.gameMode.isDestroying()
                && minecraft.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(pos)) {
            return hit.getLocation();
        }
        // Otherwise the first other player looking at the block within reach.
        var shape = minecraft.level.getBlockState(pos).getShape(minecraft.level, pos);
        for (Player player : minecraft.level.players()) {
            // This client was handled above. The first other player in the level's list whose view
            // meets the shape wins. Nothing here checks that this player is digging.
            if (player == minecraft.player) {
                continue;
            }
            Vec3 eye = player.getEyePosition();
            BlockHitResult partHit = shape.clip(eye,
                    eye.add(player.getViewVector(1.0f).scale(player.blockInteractionRange() + 1.0)), pos);
            if (partHit != null) {
                return partHit.getLocation();
            }
        }
        return null;
    }
}
