// Stand-in for Blaze3D's PoseStack: a stack of model matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Transformation;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void mulPose(Transformation transformation) {
        last().pose().mul(transformation.getMatrix());
    }

    /**
     * Only a position matrix; Blaze3D's Pose also keeps a normal matrix.
     */
    public record Pose(Matrix4f pose) {
    }
}
