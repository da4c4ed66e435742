// Stand-in for Minecraft's ChestModel: bottom, lid and lock; the lid swings open with the openness.
package net.minecraft.client.model.object.chest;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

public class ChestModel extends Model<Float> {
    private final ModelPart lid;
    private final ModelPart lock;

    public ChestModel(ModelPart root) {
        super(root);
        this.lid = root.getChild("lid");
        this.lock = root.getChild("lock");
    }

    /**
     * Parts made here are empty, with no cubes or poses, unlike the game's chest layer, which
     * defines the boxes of the bottom, lid and lock.
     */
    public static ModelPart createSingleBodyLayer() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String name : new String[] {"bottom", "lid", "lock"}) {
            parts.put(name, new ModelPart(Map.of()));
        }
        return new ModelPart(parts);
    }

    @Override
    public void setupAnim(Float openness) {
        lid.xRot = -(openness * ((float) Math.PI / 2.0F));
        lock.xRot = lid.xRot;
    }
}
