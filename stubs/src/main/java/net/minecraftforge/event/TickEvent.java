// Stand-in for Forge's TickEvent: the server's tick and each player's tick, in two phases.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent {
    public enum Phase { START, END }

    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(LogicalSide side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(LogicalSide.SERVER, phase);
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        /**
         * The side is passed in here, whereas Forge derives it from whether the player is a server
         * player.
         */
        public PlayerTickEvent(LogicalSide side, Phase phase, Player player) {
            super(side, phase);
            this.player = player;
        }
    }
}
