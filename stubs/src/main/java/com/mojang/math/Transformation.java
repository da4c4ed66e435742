// Stand-in for Mojang's Transformation: translation, rotation, scale, rotation.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;
import org.joml.Vector3fc;

public record Transformation(Vector3fc translation, Quaternionfc leftRotation, Vector3fc scale, Quaternionfc rightRotation) {
    public Matrix4f getMatrix() {
        return new Matrix4f().translation(translation).rotate(leftRotation).scale(scale).rotate(rightRotation);
    }
}
