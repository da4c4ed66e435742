// Stand-in for Minecraft's ChestRenderer: the turn that points a south-facing chest model at a facing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.math.Transformation;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ChestRenderer {
    private ChestRenderer() {
    }

    public static Transformation modelTransformation(Direction facing) {
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(-facing.toYRot()));
        Vector3f center = new Vector3f(0.5F, 0.5F, 0.5F);
        Vector3f translation = new Vector3f(center).sub(rotation.transform(new Vector3f(center)));
        return new Transformation(translation, rotation, new Vector3f(1.0F), new Quaternionf());
    }
}
