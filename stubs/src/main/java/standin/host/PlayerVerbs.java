// Stand-in for the player's crafting, pick-block, tooltip and walking actions, typed at the host console.
package standin.host;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

final class PlayerVerbs {
    private PlayerVerbs() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Host host) {
    }
}
