// Stand-in for a Forge server, not a rebuild: loads one mod as Forge does, ticks 20 times a
// second and, between ticks, runs one line typed on standard input (the README lists them).
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StandInServer {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players;
    private final List<Method> listeners = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        run(Path.of(args[0]), new InputStreamReader(System.in), System.out);
    }

    // Loads the mod from its jar or classes folder, then ticks and runs the lines read until stop.
    public static void run(Path mod, Reader input, PrintStream out) throws Exception {
        StandInServer s = new StandInServer(mod, out);
        ServerLifecycleHooks.setCurrentServer(s.server);
        s.post(new RegisterCommandsEvent(s.dispatcher));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                new BufferedReader(input).lines().forEach(lines::add);
            } finally {
                lines.add("stop");
            }
        });
        reader.setDaemon(true);
        reader.start();
        do {
            // Sleeps a fixed 50 ms on top of the tick's own work, so ticks come somewhat under 20
            // a second; Minecraft times its ticks to hold 20.
            Thread.sleep(50);
            // Order here is server START, players START, server END, players END; under Forge both
            // player phases fall between the server's START and END.
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                s.post(new TickEvent.ServerTickEvent(phase));
                for (ServerPlayer p : new ArrayList<>(s.players.values())) s.post(new TickEvent.PlayerTickEvent(LogicalSide.SERVER, phase, p));
            }
        } while (s.type(lines.poll()));
    }

    // Reads the modId from mods.toml, builds the @Mod class and registers the FORGE bus subscribers.
    private StandInServer(Path mod, PrintStream out) throws Exception {
        server = new MinecraftServer(out);
        players = server.getPlayerList().players;
        Path root = Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod).getPath("/");
        Path toml = root.resolve("META-INF/mods.toml");
        if (!Files.exists(toml)) throw new IllegalStateException("No META-INF/mods.toml in " + mod);
        var modIdLine = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
        String modId = modIdLine.find() ? modIdLine.group(1) : "";

        ClassLoader loader = new URLClassLoader(new URL[] {mod.toUri().toURL()}, getClass().getClassLoader());
        List<Class<?>> classes = new ArrayList<>();
        for (Path file : (Iterable<Path>) Files.walk(root)::iterator) {
            String name = root.relativize(file).toString();
            if (name.endsWith(".class")) classes.add(Class.forName(name.replace(".class", "").replace('/', '.'), false, loader));
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class in " + mod));
        modClass.getDeclaredConstructor().newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber bus = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Subscribers on the MOD bus get nothing here, while Forge would register them on the
            // mod's own bus.
            if (bus == null || !bus.modid().equals(modId) || bus.bus() != Mod.EventBusSubscriber.Bus.FORGE) continue;
            for (Method m : c.getMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1) listeners.add(m);
            }
        }
    }

    private void post(Object event) throws Exception {
        for (Method m : listeners) {
            if (m.getParameterTypes()[0].isInstance(event)) m.invoke(null, event);
        }
    }

    // Runs one typed line, if any; false on stop.
    private boolean type(String line) throws Exception {
        if (line == null || line.isBlank()) return true;
        String[] w = line.trim().split(" +");
        try {
            if (w[0].startsWith("/")) command(null, line);
            else if (w.length > 1 && w[1].startsWith("/")) command(player(w[0]), line);
            else switch (w[0]) {
                case "stop" -> { return false; }
                case "join" -> {
                    ServerPlayer p = new ServerPlayer(server, w[1]);
                    players.put(p.getUUID(), p);
                    post(new PlayerEvent.PlayerLoggedInEvent(p));
                }
                case "leave" -> {
                    post(new PlayerEvent.PlayerLoggedOutEvent(player(w[1])));
                    players.remove(ServerPlayer.uuidOf(w[1]));
                }
                case "op" -> ops.add(w[1]);
                case "move" -> {
                    ServerPlayer p = player(w[1]);
                    p.x = Double.parseDouble(w[2]);
                    p.y = Double.parseDouble(w[3]);
                    p.z = Double.parseDouble(w[4]);
                    p.yRot = Float.parseFloat(w[5]);
                    p.xRot = Float.parseFloat(w[6]);
                }
                case "chat" -> post(new ServerChatEvent(player(w[1])));
                case "team" -> {
                    var board = server.getScoreboard();
                    PlayerTeam team = board.getPlayerTeam(w[2]);
                    board.addPlayerToTeam(w[1], team != null ? team : board.addPlayerTeam(w[2]));
                }
                case "tab" -> {
                    for (ServerPlayer p : players.values()) {
                        PlayerTeam team = server.getScoreboard().getPlayersTeam(p.getScoreboardName());
                        server.say("tab", team == null ? p.getScoreboardName()
                                : team.getPlayerPrefix().getString() + p.getScoreboardName() + " (" + team.getName() + ")");
                    }
                }
                default -> server.say("error", "Unknown line: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.say("error", "Cannot run '" + line + "': " + e.getMessage());
        }
        return true;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = players.get(ServerPlayer.uuidOf(name));
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    // Runs the command after the slash, as the player or, when null, the console.
    private void command(ServerPlayer player, String line) {
        String to = player == null ? "console" : player.getScoreboardName();
        try {
            dispatcher.execute(line.substring(line.indexOf('/') + 1), new CommandSourceStack(server, player, player == null || ops.contains(to) ? 4 : 0));
        } catch (CommandSyntaxException e) {
            server.say("error to " + to, e.getMessage());
        }
    }
}
