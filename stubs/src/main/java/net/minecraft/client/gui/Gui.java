// Stand-in for Minecraft's Gui (the in-game HUD): only its tick counter.
package net.minecraft.client.gui;

public class Gui {
    private int guiTicks;

    public int getGuiTicks() {
        return guiTicks;
    }

    public void tick() {
        guiTicks++;
    }
}
