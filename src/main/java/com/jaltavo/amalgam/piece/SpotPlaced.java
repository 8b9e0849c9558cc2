package com.jaltavo.amalgam.piece;

import net.minecraft.core.Direction;

/**
 * A piece placed at a spot within its block.
 */
public interface SpotPlaced extends AmalgamPiece {
    /** Where its middle lies along X, in sixteenths of a block. */
    double middleX();
    /** Where its middle lies along Z, in sixteenths of a block. */
    double middleZ();

    /** How far it is raised. */
    default double lift() {
        // No lift by default. A piece that sits higher overrides this.
        return 0;
    }

    /** Which way the piece faces. */
    Direction facing();
}
