// Stand-in for Minecraft's Transformation, so the mod runs without the game.
package com.mojang.math;

import javax.annotation.Nullable;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Translation * left rotation * scale * right rotation; a null part is left out. */
public final class Transformation {
    private final Matrix4f matrix;

    public Transformation(@Nullable Vector3f translation, @Nullable Quaternionf leftRotation, @Nullable Vector3f scale,
                          @Nullable Quaternionf rightRotation) {
        matrix = new Matrix4f();
        if (translation != null) matrix.translate(translation);
        if (leftRotation != null) matrix.rotate(leftRotation);
        if (scale != null) matrix.scale(scale);
        if (rightRotation != null) matrix.rotate(rightRotation);
    }

    private Transformation(Matrix4f matrix) {
        this.matrix = matrix;
    }

    public Matrix4f getMatrix() {
        return new Matrix4f(matrix);
    }

    /** The same transformation about the block's centre rather than its corner. */
    public Transformation blockCenterToCorner() {
        return new Transformation(new Matrix4f().translation(0.5f, 0.5f, 0.5f).mul(matrix).translate(-0.5f, -0.5f, -0.5f));
    }
}
