// Stand-in for Minecraft's ModelPart: a named part with a rotation and child parts.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float xRot;
    private final Map<String, ModelPart> children;

    /**
     * Takes only child parts, where Minecraft's ModelPart also takes its list of cubes.
     */
    public ModelPart(Map<String, ModelPart> children) {
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public Map<String, Float> xRotations() {
        Map<String, Float> rotations = new LinkedHashMap<>();
        children.forEach((name, child) -> {
            rotations.put(name, child.xRot);
            child.xRotations().forEach((path, rotation) -> rotations.put(name + "/" + path, rotation));
        });
        return rotations;
    }
}
