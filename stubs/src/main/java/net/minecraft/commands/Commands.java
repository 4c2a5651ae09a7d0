// Stand-in for Minecraft's Commands: the builders of command nodes.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    /**
     * Takes only integer types; Minecraft's version takes any ArgumentType.
     */
    public static RequiredArgumentBuilder<CommandSourceStack> argument(String name, IntegerArgumentType type) { return new RequiredArgumentBuilder<>(name, type); }
}
