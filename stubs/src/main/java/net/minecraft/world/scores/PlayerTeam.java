// Stand-in for Minecraft's PlayerTeam: a named team with its display name, colour and prefix.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private Component displayName;
    private ChatFormatting color;
    private Component playerPrefix = Component.literal("");

    public PlayerTeam(String name) { this.name = name; }
    public String getName() { return name; }
    public void setDisplayName(Component displayName) { this.displayName = displayName; }
    public void setColor(ChatFormatting color) { this.color = color; }
    /**
     * Keeps a null prefix; Minecraft stores an empty text instead.
     */
    public void setPlayerPrefix(Component prefix) { this.playerPrefix = prefix; }
    public Component getPlayerPrefix() { return playerPrefix; }
}
