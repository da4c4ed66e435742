// Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed or released at GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }

    public boolean hasShiftDown() {
        return buttonInfo.hasShiftDown();
    }
}
