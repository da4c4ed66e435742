// Stand-in for Minecraft's LanguageManager: the client's selected language (always en_us here).
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected = "en_us";

    public String getSelected() {
        return selected;
    }
}
