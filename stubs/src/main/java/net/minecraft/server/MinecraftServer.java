// Stand-in for Minecraft's MinecraftServer: scoreboard, player list and output.
package net.minecraft.server;

import java.io.PrintStream;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final PrintStream out;

    public MinecraftServer(PrintStream out) { this.out = out; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public PlayerList getPlayerList() { return playerList; }

    /**
     * Stub-only method: prints each text line after the bracketed label.
     */
    public void say(String to, String text) {
        for (String line : text.split("\n")) out.println("[" + to + "] " + line);
    }
}
