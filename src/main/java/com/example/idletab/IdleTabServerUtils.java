package com.example.idletab;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class IdleTabServerUtils {

    // Joueur en ligne du serveur courant, ou null (hors ligne ou aucun serveur)
    public static ServerPlayer getPlayerByUUID(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.getPlayerList().getPlayer(id);
    }
}
