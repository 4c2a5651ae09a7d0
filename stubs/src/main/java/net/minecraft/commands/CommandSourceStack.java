// Stand-in for Minecraft's CommandSourceStack: a player, or the console when null, and a permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    // Sends to the sender and, when broadcast is true, to the server log too.
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        if (player != null) player.sendSystemMessage(text);
        else server.say("to console", text.getString());
        if (broadcast) server.say("log", text.getString());
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
}
