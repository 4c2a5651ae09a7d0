// Stand-in for Minecraft's Scoreboard: teams by name, and the one team each player is in.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String teamName) { return teams.get(teamName); }

    public PlayerTeam addPlayerTeam(String teamName) {
        if (teams.containsKey(teamName)) throw new IllegalArgumentException("Team " + teamName + " already exists");
        PlayerTeam team = new PlayerTeam(teamName);
        teams.put(teamName, team);
        return team;
    }

    public PlayerTeam getPlayersTeam(String playerName) { return teamOfPlayer.get(playerName); }

    // Moves the player out of the team they had.
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) { return teamOfPlayer.put(playerName, team) != team; }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (teamOfPlayer.get(playerName) != team) throw new IllegalStateException(playerName + " is not in team " + team.getName());
        teamOfPlayer.remove(playerName);
    }
}
