/*
 * Registers the /afk command tree with Brigadier when Forge fires its command registration event,
 * and forwards each subcommand to AFKManager. A bare /afk toggles the caller's own AFK state,
 * "help" prints usage, and "list" reports the names AFKManager currently marks AFK. "time" changes
 * the global idle timeout and is limited to sources with permission level 2.
 */
package com.example.idletab;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "idletab", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommandHandler {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
                Commands.literal("afk")
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            // Throws a command syntax error when the source is not a player, such
                            // as the console, so nothing is toggled in that case.
                            ServerPlayer p = src.getPlayerOrException();

                            // Registers the player first if not yet tracked; leaving AFK this way
                            // also resets the last activity time, so the server tick does not flag
                            // them again at once.
                            boolean nowAfk = AFKManager.toggleManualAfk(p);
                            if (nowAfk) {
                                // The false flag keeps this personal feedback from being broadcast
                                // to operators.
                                src.sendSuccess(() -> Component.literal("Vous êtes maintenant AFK"), false);
                            } else {
                                src.sendSuccess(() -> Component.literal("Vous n'êtes plus AFK"), false);
                            }
                            // Returning 1 reports one successful execution to Brigadier.
                            return 1;
                        })
                        .then(Commands.literal("help")
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    src.sendSuccess(() -> Component.literal("/afk — active ou désactive votre statut AFK\n" +
                                                    "/afk help — affiche cette aide\n" +
                                                    "/afk list — Affiche la liste des AFK\n" +
                                                    "/afk time <s> — Permet de changer le délai (Admin only)"),
                                            false);
                                    return 1;
                                })
                        )
                        .then(Commands.literal("list")
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    List<String> afks = AFKManager.getAfkNames();
                                    if (afks.isEmpty()) {
                                        src.sendSuccess(() -> Component.literal("Aucun joueur AFK"), false);
                                    } else {
                                        // For example, the list ["Alex", "Steve"] is shown as
                                        // "Joueurs AFK : Alex, Steve".
                                        src.sendSuccess(() -> Component.literal("Joueurs AFK : " + String.join(", ", afks)), false);
                                    }
                                    return 1;
                                })
                        )
                        .then(Commands.literal("time")
                                .requires(src -> src.hasPermission(2)) // Admins only
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            CommandSourceStack src = ctx.getSource();
                                            int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                                            // Multiplying by 1000L widens to long before the
                                            // product, so even the largest int cannot overflow; 45
                                            // gives 45000 ms. The argument's minimum of 1 rules
                                            // out a zero or negative timeout.
                                            AFKManager.setIdleTimeout(seconds * 1000L);
                                            // The true flag also broadcasts the change to other
                                            // operators.
                                            src.sendSuccess(() -> Component.literal("Temps AFK changé à " + seconds + "s"), true);
                                            return 1;
                                        })
                                )
                        )
        );
    }
}
