/*
 * Runs a list of scripted text entries in order on one shared daemon scheduler thread, and hands
 * each real command to the Minecraft server thread. executeCinematicsCommands starts at index 0,
 * and scheduleCommands handles one entry and then calls itself with index + 1. It makes that call
 * at once, after a wait: delay, or 50 ms after queuing a console_command:. executeServerCommand
 * builds a permission-4 command source on the chosen level, parses the command with Brigadier and
 * runs it only if the whole string was consumed. shutdown stops the shared scheduler.
 */
package me.elb.Setsumeisho.client.utils;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class ConsoleCommandExecuter {
    
    /**
     * One thread serves every sequence, so entries run one at a time on it; as a daemon thread it
     * does not keep the JVM alive on exit.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "InstructionsCinematicsThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A null or empty list only logs and returns, and nothing is scheduled.
     */
    public static void executeCinematicsCommands(MinecraftServer server, List<String> commands) {
        if (commands == null || commands.isEmpty()) {
            System.out.println("[Setsumeisho] No se han detectado comandos cinemáticos pendientes de ejecución.");
            return;
        }

        System.out.println("[Setsumeisho] Iniciando la ejecución de " + commands.size() + " comandos cinemáticos.");
        scheduleCommands(server, commands, 0);
    }

    /**
     * Entries that are blank, unrecognized, or a zero wait are skipped by direct recursion on the
     * current thread. Waits and console commands continue later on the scheduler thread, so the
     * caller returns before they finish.
     */
    private static void scheduleCommands(MinecraftServer server, List<String> commands, int index) {
        if (index >= commands.size()) {
            System.out.println("[Setsumeisho] La ejecución de los comandos cinemáticos ha finalizado satisfactoriamente.");
            return;
        }

        // Trimming lets entries with leading or trailing spaces still match the prefixes below.
        String rawCommand = commands.get(index).trim();

        if (rawCommand.isEmpty()) {
            System.out.println("[Setsumeisho] Se ha detectado un comando vacío en el índice " + index + ". Omitiendo ejecución...");
            scheduleCommands(server, commands, index + 1);
            return;
        }

        if (rawCommand.startsWith("wait:")) {
            // For example, "wait: 3s" gives 3 and pauses three seconds; "wait:-2" or "wait:1.5"
            // gives 0, and the next entry runs immediately.
            long delay = parseWaitSeconds(rawCommand);
            
            if (delay > 0) {
                System.out.println("[Setsumeisho] Iniciando periodo de espera de " + delay + " segundos antes del siguiente comando.");
                // Without this catch, an exception thrown inside a scheduled task is stored in its
                // ScheduledFuture and never printed, and the remaining entries would silently
                // stop.
                SCHEDULER.schedule(() -> {
                    try {
                        scheduleCommands(server, commands, index + 1);
                    } catch (Exception e) {
                        System.err.println("[Setsumeisho] Se ha producido un error en los comandos programados tras la espera:");
                        e.printStackTrace();
                    }
                }, delay, TimeUnit.SECONDS);
            } else {
                System.out.println("[Setsumeisho] Se ha detectado un retraso no válido; procediendo con la ejecución inmediata.");
                scheduleCommands(server, commands, index + 1);
            }
            return;
        }

        if (rawCommand.startsWith("console_command:")) {
            String command = rawCommand.substring("console_command:".length()).trim();
            
            if (!command.isEmpty()) {
                String worldName = null;
                
                // Optional "[world:<name>]" prefix selects the target dimension
                if (command.startsWith("[world:") && command.contains("]")) {
                    int endBracket = command.indexOf("]");
                    // 7 is the length of "[world:". For "[world:minecraft:the_nether] say hi", the
                    // name becomes "minecraft:the_nether" and the command becomes "say hi". Only
                    // the first "]" ends the prefix.
                    worldName = command.substring(7, endBracket).trim();
                    command = command.substring(endBracket + 1).trim();
                    System.out.println("[Setsumeisho] Ejecutando comando en el entorno específico '" + worldName + "': " + command);
                } else {
                    System.out.println("[Setsumeisho] Procediendo con la ejecución del comando: " + command);
                }
                
                final String finalCommand = command;
                final String finalWorldName = worldName;
                // The finally block schedules the next entry even when the command throws. Because
                // executeServerCommand only queues work on the server thread, the next entry
                // starts once this command is queued, not after it has run.
                SCHEDULER.schedule(() -> {
                    try {
                        executeServerCommand(server, finalCommand, finalWorldName);
                    } catch (Exception e) {
                        System.err.println("[Setsumeisho] Se ha producido un error durante la ejecución del comando: " + finalCommand);
                        e.printStackTrace();
                    } finally {
                        scheduleCommands(server, commands, index + 1);
                    }
                }, 50, TimeUnit.MILLISECONDS);
            } else {
                System.out.println("[Setsumeisho] Se ha detectado un comando vacío tras 'console_command:'. Omitiendo ejecución...");
                scheduleCommands(server, commands, index + 1);
            }
            return;
        }

        System.out.println("[Setsumeisho] No se ha reconocido el comando '" + rawCommand + "'. Omitiendo ejecución...");
        scheduleCommands(server, commands, index + 1);
    }

    /**
     * Accepts an optional trailing "s" and whole seconds only. Negative, non-numeric or otherwise
     * failing input returns 0, which the caller treats as "no wait".
     */
    private static long parseWaitSeconds(String waitCommand) {
        try {
            String value = waitCommand.substring("wait:".length()).trim();
            
            if (value.endsWith("s")) {
                value = value.substring(0, value.length() - 1).trim();
            }
            
            long seconds = Long.parseLong(value);
            
            if (seconds < 0) {
                System.err.println("[Setsumeisho] Se ha detectado un valor de espera negativo: " + waitCommand);
                return 0;
            }
            
            return seconds;
        } catch (NumberFormatException e) {
            System.err.println("[Setsumeisho] Se ha producido un error al procesar el valor de espera: " + waitCommand);
            return 0;
        } catch (Exception e) {
            System.err.println("[Setsumeisho] Se ha detectado un error inesperado al procesar el valor de espera: " + waitCommand);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The null and blank checks run on the calling thread. Level lookup, parsing and execution run
     * later inside server.execute, so this method returns before the command has run.
     */
    public static void executeServerCommand(MinecraftServer server, String command, String worldName) {
        if (server == null) {
            System.err.println("[Setsumeisho] La instancia del servidor es nula; la ejecución no puede realizarse: " + command);
            return;
        }

        if (command == null || command.trim().isEmpty()) {
            System.err.println("[Setsumeisho] Comando vacío o null.");
            return;
        }

        final String finalCommand = command.trim();
        
        server.execute(() -> {
            try {
                ServerLevel level;
                
                // If a named level cannot be found, the ids of every loaded level are printed and
                // this command is dropped. No fallback to the default level happens.
                if (worldName != null && !worldName.isEmpty()) {
                    level = getWorldByName(server, worldName);
                    
                    if (level == null) {
                        System.err.println("[Setsumeisho] No se ha podido localizar el entorno especificado: " + worldName);
                        System.err.println("[Setsumeisho] Entornos disponibles:");
                        
                        for (ServerLevel l : server.m_129785_()) {
                            System.err.println("[Setsumeisho]   - " + l.m_46472_().m_135782_());
                        }
                        return;
                    }
                    
                    System.out.println("[Setsumeisho] Utilizando el entorno: " + level.m_46472_().m_135782_());
                } else {
                    // Without a world name, the level comes from m_129783_; the log below calls
                    // that one the overworld.
                    level = server.m_129783_();
                    
                    if (level == null) {
                        System.err.println("[Setsumeisho] No se ha podido acceder al entorno principal (overworld).");
                        return;
                    }
                }
                
                // The arguments are the server as output target, a position and rotation, the
                // chosen level, permission level 4, the text name and display name "Server", the
                // server, and no entity.
                CommandSourceStack source = new CommandSourceStack(
                    server,
                    Vec3.f_82478_,
                    Vec2.f_82462_,
                    level,
                    4,
                    "Server",
                    Component.m_237113_("Server"),
                    server,
                    null
                );
                
                System.out.println("[Setsumeisho] Procesando el comando: /" + finalCommand);
                
                ParseResults<CommandSourceStack> parseResults = server.m_129892_()
                    .m_82094_()
                    .parse(finalCommand, source);
                
                // Parsing can stop before the end of the input, for example at an unknown token.
                // Any unread input means the command is rejected here instead of running a partial
                // parse.
                if (parseResults.getReader().canRead()) {
                    System.err.println("[Setsumeisho] Error: El procesamiento del comando no se ha completado correctamente.");
                    System.err.println("[Setsumeisho] Contenido restante del comando: " + parseResults.getReader().getRemaining());
                    return;
                }
                
                // The result is the integer Brigadier returns from executing the parsed command.
                int result = server.m_129892_()
                    .m_82094_()
                    .execute(parseResults);
                
                System.out.println("[Setsumeisho] ✓ Comando ejecutado exitosamente (código: " + result + "): " + finalCommand);
                
            } catch (CommandSyntaxException e) {
                System.err.println("[Setsumeisho] ✗ Error de sintaxis en comando: " + finalCommand);
                System.err.println("[Setsumeisho] Mensaje: " + e.getRawMessage().getString());
                System.err.println("[Setsumeisho] Contexto: " + e.getContext());
            } catch (Exception e) {
                System.err.println("[Setsumeisho] ✗ Se ha producido un error durante la ejecución del comando: " + finalCommand);
                System.err.println("[Setsumeisho] Tipo de error: " + e.getClass().getName());
                System.err.println("[Setsumeisho] Mensaje: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Passing null for the world name makes the command run on the default level.
     */
    public static void executeServerCommand(MinecraftServer server, String command) {
        executeServerCommand(server, command, null);
    }

    /**
     * Tries three lookups in order and returns null if all fail. First it parses the name as a
     * full resource location, then as a path under "minecraft", then it scans the loaded levels by
     * path.
     */
    private static ServerLevel getWorldByName(MinecraftServer server, String worldName) {
        try {
            ResourceLocation rl = ResourceLocation.parse(worldName);
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, rl);
            ServerLevel level = server.m_129880_(key);
            
            if (level != null) {
                return level;
            }
        } catch (Exception ignored) {
        }
        
        try {
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("minecraft", worldName);
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, rl);
            ServerLevel level = server.m_129880_(key);
            
            if (level != null) {
                return level;
            }
        } catch (Exception ignored) {
        }
        
        // The first level in iteration order whose path equals or contains the name is returned.
        // For example, "nether" matches a level with the path "the_nether", and "end" would also
        // match "the_end".
        for (ServerLevel level : server.m_129785_()) {
            String dimensionPath = level.m_46472_().m_135782_().m_135815_();
            if (dimensionPath.equals(worldName) || dimensionPath.contains(worldName)) {
                return level;
            }
        }
        
        return null;
    }

    /**
     * Waits up to 5 seconds for queued tasks, then cancels whatever remains, including pending
     * waits. Afterwards the static scheduler accepts no new tasks, so any later sequence's
     * schedule calls are rejected.
     */
    public static void shutdown() {
        System.out.println("[Setsumeisho] Cerrando scheduler de cinematics...");
        SCHEDULER.shutdown();
        
        try {
            if (!SCHEDULER.awaitTermination(5, TimeUnit.SECONDS)) {
                SCHEDULER.shutdownNow();
            }
        } catch (InterruptedException e) {
            SCHEDULER.shutdownNow();
            // The interrupt flag is restored so the caller can still see that this thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
