// Stand-in for the player's crafting, pick-block, tooltip and walking actions, typed at the host console.
package standin.host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.state.BlockState;

final class PlayerVerbs {
    private PlayerVerbs() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Host host) {
        dispatcher.register(Commands.literal("craft")
                .then(Commands.argument("width", IntegerArgumentType.integer(1, 3))
                        .then(Commands.argument("height", IntegerArgumentType.integer(1, 3))
                                .then(Commands.argument("items", StringArgumentType.greedyString())
                                        .executes(ctx -> craft(ctx, host))))));
        dispatcher.register(Commands.literal("pick")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(ctx -> pick(ctx, host))));
        dispatcher.register(Commands.literal("tooltip").executes(ctx -> {
            ItemStack held = host.minecraft().player.getMainHandItem();
            if (held.isEmpty()) {
                return HostVerbs.fail(ctx, "The player holds nothing");
            }
            // Tooltips are always built with the normal flag, so the extra lines Minecraft shows
            // when advanced tooltips are on never appear.
            held.getTooltipLines(Item.TooltipContext.EMPTY, host.minecraft().player, TooltipFlag.NORMAL).forEach(line -> HostVerbs.reply(ctx, line.getString()));
            return 1;
        }));
        dispatcher.register(Commands.literal("walk")
                .then(Commands.argument("direction", StringArgumentType.word())
                        .then(Commands.argument("gait", StringArgumentType.word())
                                .then(Commands.argument("ticks", IntegerArgumentType.integer(1, 1200))
                                        .executes(ctx -> walk(ctx, host))))));
    }

    // Fills the grid from the inventory, one item per named cell; the items go back unless a recipe takes them.
    private static int craft(CommandContext<CommandSourceStack> ctx, Host host) {
        int width = IntegerArgumentType.getInteger(ctx, "width");
        int height = IntegerArgumentType.getInteger(ctx, "height");
        String[] names = StringArgumentType.getString(ctx, "items").split(" ");
        if (names.length != width * height) {
            return HostVerbs.fail(ctx, "Expected " + width * height + " cells, got " + names.length);
        }
        Inventory inventory = host.player().getInventory();
        List<ItemStack> grid = new ArrayList<>();
        String missing = null;
        for (String name : names) {
            Identifier id = Identifier.tryParse(name);
            Item item = name.equals("empty") || id == null ? null : BuiltInRegistries.ITEM.getValue(id);
            ItemStack taken = ItemStack.EMPTY;
            for (int slot = 0; item != null && taken.isEmpty() && slot < inventory.getContainerSize(); slot++) {
                if (inventory.getItem(slot).is(item)) {
                    taken = inventory.getItem(slot).split(1);
                }
            }
            if (!name.equals("empty") && taken.isEmpty()) {
                missing = name;
            }
            grid.add(taken);
        }
        CraftingInput input = CraftingInput.of(width, height, grid);
        ItemStack result = missing != null ? ItemStack.EMPTY
                : host.server().getRecipeManager().getCraftingRecipeFor(input, host.level()).map(recipe -> recipe.assemble(input)).orElse(ItemStack.EMPTY);
        if (result.isEmpty()) {
            grid.forEach(inventory::add);
            return HostVerbs.fail(ctx, missing != null ? "The player has no " + missing : "No recipe matches the grid");
        }
        // Crafting remainders are never given back here, because the grid stacks are used up
        // whole. Minecraft instead returns a recipe's remaining items, such as the empty bucket
        // left from a milk bucket.
        inventory.add(result.copy());
        return HostVerbs.reply(ctx, "Crafted " + result);
    }

    // Pick block: a creative player gets the block's item, a survival player selects a matching hotbar stack.
    private static int pick(CommandContext<CommandSourceStack> ctx, Host host) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        ServerPlayer player = host.player();
        BlockState state = host.level().getBlockState(pos);
        ItemStack stack = state.isAir() ? ItemStack.EMPTY : state.getBlock().cloneItemStack(host.level(), pos, state, player.isCreative());
        Inventory inventory = player.getInventory();
        int slot = 0;
        // Only the nine hotbar slots are searched. Minecraft's survival pick block also finds a
        // matching stack in the main inventory and swaps it into the hotbar.
        while (slot < 9 && !(ItemStack.isSameItemSameComponents(inventory.getItem(slot), stack) && !stack.isEmpty())) {
            slot++;
        }
        if (slot == 9 && player.isCreative() && !stack.isEmpty()) {
            // A creative pick always overwrites the selected slot here, whereas Minecraft first
            // looks for an empty hotbar slot.
            slot = inventory.getSelectedSlot();
            inventory.setItem(slot, stack.copy());
        }
        if (slot == 9) {
            return HostVerbs.fail(ctx, "Nothing to pick at " + pos.toShortString());
        }
        inventory.setSelectedSlot(slot);
        return HostVerbs.reply(ctx, "Picked " + stack + " into hotbar slot " + slot);
    }

    private static int walk(CommandContext<CommandSourceStack> ctx, Host host) {
        ServerPlayer player = host.player();
        String direction = StringArgumentType.getString(ctx, "direction");
        String gait = StringArgumentType.getString(ctx, "gait");
        int index = List.of("forward", "back", "left", "right").indexOf(direction);
        if (index < 0 || !List.of("sprint", "walk", "sneak").contains(gait)) {
            return HostVerbs.fail(ctx, "Expected /walk forward|back|left|right sprint|walk|sneak <ticks>");
        }
        player.zza = index == 0 ? 1 : index == 1 ? -1 : 0;
        player.xxa = index == 2 ? 1 : index == 3 ? -1 : 0;
        player.setSprinting(gait.equals("sprint"));
        player.setShiftKeyDown(gait.equals("sneak"));
        host.tick(IntegerArgumentType.getInteger(ctx, "ticks"));
        player.xxa = 0;
        player.zza = 0;
        player.setSprinting(false);
        player.setShiftKeyDown(false);
        return HostVerbs.reply(ctx, String.format(java.util.Locale.ROOT, "Walked to %.2f %.2f %.2f%s", player.getX(), player.getY(), player.getZ(),
                player.horizontalCollision ? ", blocked" : ""));
    }
}
