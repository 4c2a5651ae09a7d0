package com.example.idletab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "idletab", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AFKManager {

    // Durée d'inactivité en ms. Valeur par défaut = 30s (tu peux régler via /afk time <seconds>)
    private static volatile long IDLE_MS = 30_000L;

    // Nom de la team utilisée pour marquer AFK
    private static final String AFK_TEAM_NAME = "IDLETAB_AFK";
    // Préfixe visible dans le tab / nametag
    private static final Component AFK_PREFIX = Component.literal("[AFK] ").withStyle(ChatFormatting.GRAY);

    // map UUID -> Tracked
    private static final Map<UUID, Tracked> tracked = new ConcurrentHashMap<>();

    /* -------------------- Events -------------------- */

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer p = (ServerPlayer) evt.getEntity();
        // init tracked
        tracked.put(p.getUUID(), new Tracked(p));
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer p = (ServerPlayer) evt.getEntity();
        // The entry is removed first, but the removed value still carries the original team name
        // used below. The AFK team belongs to the whole scoreboard, so a player who logs out while
        // AFK would otherwise stay in it.
        Tracked t = tracked.remove(p.getUUID());

        // si AFK, restaurer la team originale (team AFK est global au serveur, mais on s'assure la restauration locale)
        if (t != null && t.isAfk) {
            restoreOriginalTeam(p, t);
        }
    }

    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent evt) {
        if (!(evt.getPlayer() instanceof ServerPlayer)) return;
        ServerPlayer p = evt.getPlayer();
        Tracked t = tracked.computeIfAbsent(p.getUUID(), k -> new Tracked(p));
        t.lastActiveTime = System.currentTimeMillis();
        // si AFK -> on sort immédiatement (chat = activité)
        if (t.isAfk) {
            t.isAfk = false;
            restoreOriginalTeam(p, t);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent evt) {
        // Player ticks fire on both logical sides and in both START and END phases; keeping only
        // server END runs this once per tick.
        if (evt.side.isClient()) return;
        if (evt.phase != TickEvent.Phase.END) return;
        if (!(evt.player instanceof ServerPlayer)) return;
        ServerPlayer p = (ServerPlayer) evt.player;

        // The baseline is refreshed only when a change passes a threshold (0.001 block, 0.5
        // degree). Slow drift below it still adds up and counts once it crosses the threshold.
        Tracked t = tracked.computeIfAbsent(p.getUUID(), k -> new Tracked(p));

        // détecter mouvement (position ou rotation)
        boolean moved = Math.abs(p.getX() - t.lastX) > 1e-3
                || Math.abs(p.getY() - t.lastY) > 1e-3
                || Math.abs(p.getZ() - t.lastZ) > 1e-3;
        boolean rotated = Math.abs(p.getYRot() - t.lastYaw) > 0.5f || Math.abs(p.getXRot() - t.lastPitch) > 0.5f;

        if (moved || rotated) {
            // mouvement = activité
            t.updateFrom(p);
            // si le joueur était AFK, on le ramène au vivant
            if (t.isAfk) {
                t.isAfk = false;
                restoreOriginalTeam(p, t);
            } else {
                t.lastActiveTime = System.currentTimeMillis();
            }
        }
        // chat est géré dans onPlayerChat, command n’updates pas lastActive par défaut
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent evt) {
        if (evt.phase != TickEvent.Phase.END) return;
        long now = System.currentTimeMillis();

        // Loops over a copied list, so entries put or removed during the loop do not affect it.
        for (Map.Entry<UUID, Tracked> e : new ArrayList<>(tracked.entrySet())) {
            UUID id = e.getKey();
            Tracked t = e.getValue();
            ServerPlayer p = IdleTabServerUtils.getPlayerByUUID(id);
            if (p == null) continue; // joueur hors ligne géré par onPlayerLoggedOut
            if (t.isAfk) continue;

            // Example: with 30000 ms and the last activity at 1000, the player turns AFK at the
            // first server tick ending at 31000 or later.
            if (now - t.lastActiveTime >= IDLE_MS) {
                // passer AFK
                t.isAfk = true;
                applyAfkTeam(p, t);
            }
        }
    }

    /* -------------------- API / Helpers -------------------- */

    /**
     * Définir le timeout AFK en millisecondes
     */
    public static void setIdleTimeout(long ms) {
        IDLE_MS = ms;
    }

    public static long getIdleTimeout() {
        return IDLE_MS;
    }

    /**
     * Toggle manual AFK: /afk
     * Si le joueur n'est pas encore tracké (fraîchement connecté), cette méthode
     * va l'enregistrer automatiquement puis toggler l'état AFK.
     *
     * Retourne true si le joueur est AFK après l'opération.
     */
    public static boolean toggleManualAfk(ServerPlayer p) {
        Tracked t = tracked.computeIfAbsent(p.getUUID(), k -> new Tracked(p));
        if (t.isAfk) {
            // sortie manuelle
            t.isAfk = false;
            restoreOriginalTeam(p, t);
            // Without a fresh timestamp, an old lastActiveTime would put the player straight back
            // into AFK on the next server tick.
            t.lastActiveTime = System.currentTimeMillis();
            return false;
        } else {
            // entrée manuelle en AFK
            t.isAfk = true;
            applyAfkTeam(p, t);
            return true;
        }
    }

    /**
     * Retourne la liste des noms (scoreboard names si possibles) des joueurs AFK.
     * On essaye de convertir les UUID tracked en noms (si le joueur est en ligne).
     */
    public static List<String> getAfkNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<UUID, Tracked> e : tracked.entrySet()) {
            if (e.getValue().isAfk) {
                String name = e.getValue().lastName;
                // lastName is filled by every updateFrom, so the lookup and the UUID text are used
                // only if it was never set.
                if (name == null) {
                    ServerPlayer p = IdleTabServerUtils.getPlayerByUUID(e.getKey());
                    if (p != null) name = p.getScoreboardName();
                    else name = e.getKey().toString(); // fallback: UUID
                }
                names.add(name);
            }
        }
        return names;
    }

    /* -------------------- Internals: team management (best-effort) -------------------- */

    /**
     * Ajoute le joueur à la team AFK. On tente de mémoriser la team précédente (si existait).
     * Chaque appel est protégé par try/catch.
     */
    private static void applyAfkTeam(ServerPlayer player, Tracked t) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();

        // mémoriser team d'origine
        PlayerTeam currentTeam = scoreboard.getPlayersTeam(player.getScoreboardName());
        // The value is overwritten on every call, so it reflects the team held at the moment of
        // going AFK.
        t.originalTeamName = currentTeam != null ? currentTeam.getName() : null;

        PlayerTeam afkTeam = scoreboard.getPlayerTeam(AFK_TEAM_NAME);
        if (afkTeam == null) {
            // création minimaliste
            afkTeam = scoreboard.addPlayerTeam(AFK_TEAM_NAME);
            try {
                afkTeam.setDisplayName(Component.literal("AFK"));
            } catch (Throwable ignored) {}

            try {
                afkTeam.setColor(ChatFormatting.GRAY);
            } catch (Throwable ignored) {}

            // set prefix for player names
            try {
                afkTeam.setPlayerPrefix(AFK_PREFIX);
            } catch (Throwable ignored) {}
        } else {
            // si la team existe déjà, assure prefix si besoin
            try {
                afkTeam.setPlayerPrefix(AFK_PREFIX);
            } catch (Throwable ignored) {}
        }

        // Ajouter le joueur à la team
        try {
            scoreboard.addPlayerToTeam(player.getScoreboardName(), afkTeam);
        } catch (Throwable e) {
            player.sendSystemMessage(Component.literal("[IdleTab] Impossible d'ajouter à la team AFK"));
        }
    }

    /**
     * Rétablir la team d'origine du joueur si elle existait, ou la retirer de la team AFK.
     */
    private static void restoreOriginalTeam(ServerPlayer player, Tracked t) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();

        // remove from AFK team (if present)
        try {
            PlayerTeam afkTeam = scoreboard.getPlayerTeam(AFK_TEAM_NAME);
            if (afkTeam != null) {
                PlayerTeam current = scoreboard.getPlayersTeam(player.getScoreboardName());
                // Removal happens only if the player is still in the AFK team, so a team joined in
                // the meantime is left alone.
                if (current != null && AFK_TEAM_NAME.equals(current.getName())) {
                    // retirer
                    scoreboard.removePlayerFromTeam(player.getScoreboardName(), afkTeam);
                }
            }
        } catch (Throwable ignored) {}

        // réinjecter la team d'origine si elle existe
        if (t.originalTeamName != null) {
            try {
                PlayerTeam orig = scoreboard.getPlayerTeam(t.originalTeamName);
                // If the original team was deleted while the player was AFK, the player ends up
                // with no team.
                if (orig != null && scoreboard.getPlayersTeam(player.getScoreboardName()) == null) {
                    scoreboard.addPlayerToTeam(player.getScoreboardName(), orig);
                }
            } catch (Throwable ignored) {}
        }

        // clear mémoire
        t.originalTeamName = null;
    }

    /* -------------------- Tracking object -------------------- */

    static final class Tracked {
        final UUID uuid;
        double lastX, lastY, lastZ;
        float lastYaw, lastPitch;
        long lastActiveTime;
        boolean isAfk = false;
        String originalTeamName = null;
        String lastName = null; // stocke le nom (fallback)

        Tracked(ServerPlayer p) {
            this.uuid = p.getUUID();
            // Also sets lastActiveTime to now, so a newly tracked player gets the full timeout.
            updateFrom(p);
        }

        void updateFrom(ServerPlayer p) {
            this.lastX = p.getX();
            this.lastY = p.getY();
            this.lastZ = p.getZ();
            this.lastYaw = p.getYRot();
            this.lastPitch = p.getXRot();
            this.lastActiveTime = System.currentTimeMillis();
            // cacher le nom tel qu'affiché dans le scoreboard pour fallback rapide
            try {
                this.lastName = p.getScoreboardName();
            } catch (Throwable ignored) {
                // fallback si dispo : nom "readable"
                try { this.lastName = p.getName().getString(); } catch (Throwable ignored2) { this.lastName = uuid.toString(); }
            }
        }
    }
}
