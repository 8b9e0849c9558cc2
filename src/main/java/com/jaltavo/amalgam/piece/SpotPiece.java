package com.jaltavo.amalgam.piece;

/**
 * A piece placed at a spot, drawn with a numbered model.
 */
public interface SpotPiece extends SpotPlaced {
    /** Which model it is drawn with. */
    int model();
}
