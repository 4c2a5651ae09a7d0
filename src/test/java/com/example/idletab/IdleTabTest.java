package com.example.idletab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

// Types lines into the stand-in server, which loads the mod from target/classes. The mod's
// state is static, as under Forge: each test logs its players out.
class IdleTabTest {

    /**
     * Console reply to '/afk time 1': it goes to the console and, since it is broadcast, again to
     * the log.
     */
    private static final String TIME_1S = "[to console] Temps AFK changé à 1s\n[log] Temps AFK changé à 1s\n";

    // A number waits that many ms. Returns what the server printed, less the error texts.
    private static String run(Object... lines) throws Exception {
        PipedWriter typed = new PipedWriter();
        PipedReader input = new PipedReader(typed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FutureTask<Void> server = new FutureTask<>(() -> {
            StandInServer.run(Path.of("target/classes"), input, new PrintStream(out, true, UTF_8));
            return null;
        });
        new Thread(server).start();
        for (Object line : lines) {
            // An Integer is a pause: 1600 sleeps 1.6 s, about 32 ticks of 50 ms.
            if (line instanceof Integer ms) Thread.sleep(ms);
            else typed.write(line + "\n");
            typed.flush();
        }
        // End of stream makes the reader queue stop, so the server's loop returns.
        typed.close();
        // Throws TimeoutException after 20 s, or an ExecutionException wrapping any server
        // failure.
        server.get(20, TimeUnit.SECONDS);
        // Cuts each error line to its tag: '[error to console] A player is required...' becomes
        // '[error to console]'.
        return out.toString(UTF_8).replaceAll("(\\[error[^]]*]).*", "$1");
    }

    @Test
    void idlePlayerTurnsAfk() throws Exception {
        assertEquals(TIME_1S + "[tab] [AFK] Alice (IDLETAB_AFK)\n[to Alice] Joueurs AFK : Alice\n",
                run("/afk time 1", "join Alice", 1600, "tab", "Alice /afk list", "leave Alice"));
    }

    @Test
    void turningOrMovingBringsBackToOwnTeam() throws Exception {
        // A 0.4 head turn keeps Alice AFK and a turn to 1 returns her to red. She ends in blue,
        // the team set while she was AFK, with no one left AFK.
        assertEquals(TIME_1S + "[tab] [AFK] Alice (IDLETAB_AFK)\n[tab] Alice (red)\n[to Alice] Vous êtes maintenant AFK\n[tab] Alice (blue)\n[to Alice] Aucun joueur AFK\n",
                run("/afk time 1", "team Alice red", "join Alice", 1600, "move Alice 0 0 0 0.4 0", "tab", "move Alice 0 0 0 1 0",
                        "tab", "Alice /afk", "team Alice blue", "move Alice 2 0 0 1 0", "tab", "Alice /afk list", "leave Alice"));
    }

    @Test
    void chattingBringsBack() throws Exception {
        // The chat line alone takes Alice out of AFK before the listing.
        assertEquals("[to Alice] Vous êtes maintenant AFK\n[tab] Alice (red)\n",
                run("team Alice red", "join Alice", "Alice /afk", "chat Alice hi", "tab", "leave Alice"));
    }

    @Test
    void loggingOutWhileAfkRestoresTeam() throws Exception {
        // After leaving while AFK and rejoining, Alice shows in red without the AFK prefix.
        assertEquals("[to Alice] Vous êtes maintenant AFK\n[tab] Alice (red)\n",
                run("team Alice red", "join Alice", "Alice /afk", "leave Alice", "join Alice", "tab", "leave Alice"));
    }

    // Leaving AFK by hand restarts the timeout, so the next tick does not put the player back.
    @Test
    void afkTogglesAndConsoleIsRefused() throws Exception {
        // The bare '/afk' runs as the console, whose source has no player, so it errors.
        assertEquals(TIME_1S + "[to Alice] Vous n'êtes plus AFK\n[tab] Alice\n[to Alice] Vous êtes maintenant AFK\n[error to console]\n",
                run("/afk time 1", "join Alice", 1600, "Alice /afk", "tab", "Alice /afk", "/afk", "leave Alice"));
    }

    @Test
    void helpAndEmptyList() throws Exception {
        assertEquals("[to Alice] /afk — active ou désactive votre statut AFK\n[to Alice] /afk help — affiche cette aide\n"
                + "[to Alice] /afk list — Affiche la liste des AFK\n[to Alice] /afk time <s> — Permet de changer le délai (Admin only)\n"
                + "[to Alice] Aucun joueur AFK\n", run("join Alice", "Alice /afk help", "Alice /afk list", "leave Alice"));
    }

    @Test
    void onlyOperatorsSetTheTimeout() throws Exception {
        assertEquals("[to console] Temps AFK changé à 600s\n[log] Temps AFK changé à 600s\n[error to Alice]\n[error to Bob]\n"
                + TIME_1S.replace("console", "Bob") + "[tab] [AFK] Alice (IDLETAB_AFK)\n[tab] [AFK] Bob (IDLETAB_AFK)\n",
                run("/afk time 600", "op Bob", "join Alice", "join Bob", "Alice /afk time 1", "Bob /afk time 0",
                        "Bob /afk time 1", 1600, "tab", "leave Alice", "leave Bob"));
    }
}
