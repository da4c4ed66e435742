/*
 * Callback that adds debug subcommands onto two given literal command builders.
 */
package net.raldafen.sokosort.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;

public interface DebugToolCommandRegistrar {
    void attach(
            LiteralArgumentBuilder<CommandSourceStack> releaseCommand,
            LiteralArgumentBuilder<CommandSourceStack> localCommand
    );
}
