// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final Inventory inventory = new Inventory(this);
    /**
     * This is null while no menu is open. The game never leaves it null but uses the player's
     * inventory menu.
     */
    public AbstractContainerMenu containerMenu;
    /**
     * Unlike the game, this stub does not give every stack a separate max-stack-size setting: the
     * stack limit here always comes from the item's default, so a stack with its own stack-size
     * setting still uses the item's default.
     */
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    private boolean sprinting;
    private boolean shiftKeyDown;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameType gameMode() {
        return gameMode;
    }

    /**
     * This sets only instabuild, mayfly and flying. The game also updates invulnerability and
     * building rights.
     */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.instabuild = gameMode == GameType.CREATIVE;
        abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        if (!abilities.mayfly) {
            abilities.flying = false;
        }
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    @Override
    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public void sendSystemMessage(Component message) {
    }

    public java.util.OptionalInt openMenu(MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraData) {
        return java.util.OptionalInt.empty();
    }

    /**
     * This stub does nothing here. The game's Player returns to its inventory menu.
     */
    public void closeContainer() {
    }
}
