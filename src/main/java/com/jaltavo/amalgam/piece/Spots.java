package com.jaltavo.amalgam.piece;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Where in the world a placement aims. */
public final class Spots {
    private Spots() {}

    /**
     * The point a placement aims at: the click moved 0.001 out along the clicked face, the step
     * AmalgamBlock.aimOrBeside takes back against the face, so that BlockPos.containing gives the
     * block in front of the face.
     */
    public static Vec3 aimPoint(Vec3 hit, Direction face) {
        return hit.add(Vec3.atLowerCornerOf(face.getUnitVec3i()).scale(0.001));
    }
}
