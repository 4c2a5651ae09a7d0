// Stand-in for Minecraft's ServerPlayer: a name, a UUID taken from it, a position and a rotation.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    public double x, y, z;
    public float yRot, xRot;

    public ServerPlayer(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    /**
     * Derived from the name alone, unlike Minecraft's profile UUIDs, so rejoining under one name
     * gives the same one.
     */
    public static UUID uuidOf(String name) { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public UUID getUUID() { return uuidOf(name); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public String getScoreboardName() { return name; }
    public Component getName() { return Component.literal(name); }
    public MinecraftServer getServer() { return server; }

    public void sendSystemMessage(Component message) {
        server.say("to " + name, message.getString());
    }
}
