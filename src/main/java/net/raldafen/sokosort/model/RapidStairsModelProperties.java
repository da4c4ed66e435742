/*
 * Defines the model data key under which a rapid stairs block passes its material identifier to
 * its model.
 */
package net.raldafen.sokosort.model;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.model.data.ModelProperty;

public final class RapidStairsModelProperties {

    public static final ModelProperty<Identifier> MATERIAL = new ModelProperty<>();

    private RapidStairsModelProperties() {
    }
}
