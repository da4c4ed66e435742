/*
 * Holds the material identifier of one rapid-stairs block, normalized through
 * RapidStairsMaterials, and exposes it to rendering as model data and to lighting through the
 * auxiliary light manager. setMaterial marks the entity dirty, refreshes light and model data, and
 * sends a client update; clients reload from the update tag or packet and refresh in the same way.
 * The default material is left out of both saved data and item components, so a missing key always
 * means the default.
 */
package net.raldafen.sokosort.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;
import net.neoforged.neoforge.model.data.ModelData;
import net.raldafen.sokosort.item.RapidStairsMaterials;
import net.raldafen.sokosort.model.RapidStairsModelProperties;
import net.raldafen.sokosort.registry.ModBlockEntities;
import net.raldafen.sokosort.registry.ModDataComponents;

public class RapidStairsBlockEntity extends BlockEntity {
    private static final String MATERIAL_KEY = "Material";

    /**
     * Stays the default until an item, a component or saved data supplies another material.
     */
    private Identifier material = RapidStairsMaterials.DEFAULT_MATERIAL;

    public RapidStairsBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.RAPID_STAIRS.get(), pos, blockState);
    }

    public Identifier getMaterial() {
        return material;
    }

    public void setMaterial(Identifier material) {
        Identifier normalizedMaterial = RapidStairsMaterials.normalize(material);
        // The comparison is made after normalizing, so setting an equal material skips the dirty
        // marking and the client update.
        if (this.material.equals(normalizedMaterial)) {
            return;
        }

        this.material = normalizedMaterial;
        markMaterialChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key gives the default material, and so does a string that tryParse cannot
        // parse, because the null result empties the Optional.
        material = input.getString(MATERIAL_KEY)
            .map(Identifier::tryParse)
            .map(RapidStairsMaterials::normalize)
            .orElse(RapidStairsMaterials.DEFAULT_MATERIAL);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The default is not written, and loadAdditional turns the missing key back into the
        // default.
        if (!RapidStairsMaterials.DEFAULT_MATERIAL.equals(material)) {
            output.putString(MATERIAL_KEY, material.toString());
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save, so clients get the material when the chunk is sent.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ValueInput input) {
        // After loading on the client, light and model data are refreshed so the new material
        // shows without a block state change.
        loadWithComponents(input);
        updateAuxiliaryLight();
        requestModelDataUpdate();
    }

    @Override
    public void handleUpdateTag(ValueInput input) {
        loadWithComponents(input);
        updateAuxiliaryLight();
        requestModelDataUpdate();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Sets the light once the entity is in a level, since updateAuxiliaryLight does nothing
        // without one.
        updateAuxiliaryLight();
    }

    @Override
    public ModelData getModelData() {
        // The model reads the material from this property to choose what it renders.
        return ModelData.of(RapidStairsModelProperties.MATERIAL, material);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        // A null component keeps the current material; otherwise the value is normalized like the
        // other inputs.
        Identifier componentMaterial = components.get(ModDataComponents.RAPID_STAIRS_MATERIAL.get());
        if (componentMaterial != null) {
            material = RapidStairsMaterials.normalize(componentMaterial);
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        // As in saveAdditional, the default material is not stored, so the absence of the
        // component means the default.
        if (!RapidStairsMaterials.DEFAULT_MATERIAL.equals(material)) {
            components.set(ModDataComponents.RAPID_STAIRS_MATERIAL.get(), material);
        }
    }

    private void markMaterialChanged() {
        setChanged();
        updateAuxiliaryLight();
        requestModelDataUpdate();

        Level level = getLevel();
        if (level == null) {
            return;
        }

        BlockState state = getBlockState();
        // The block state does not change, so UPDATE_CLIENTS is used to send the new material to
        // clients without notifying neighbours.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    // The block's light level depends on its material, so it is stored per position
    private void updateAuxiliaryLight() {
        Level level = getLevel();
        if (level == null) {
            return;
        }

        // The stored value is what RapidStairsBlock.getLightEmission reads back; with no light
        // manager nothing is stored and the block gives no light.
        AuxiliaryLightManager lightManager = level.getAuxLightManager(worldPosition);
        if (lightManager != null) {
            lightManager.setLightAt(worldPosition, RapidStairsMaterials.lightEmission(material));
        }
    }
}
