/*
 * Starts the plugin and tracks each player's language. On enable it creates the data folder,
 * initialises the instruction and translation configs and the console executer with it, then loads
 * and applies the translation settings. It then registers the network channels and wires the
 * setsumeisho and minimize commands before registering itself for join, locale and quit events. A
 * player's language is stored as a lowercase base code: it is set from getLocale on join when that
 * is non-empty, replaced on every locale change, and cleared together with the minimize state on
 * quit. The ChannelManager field stays null until onEnable reaches its creation, and
 * getChannelManager exposes it to the command executors.
 */
package me.elb.setsumeisho;

import java.util.Objects;

import me.elb.setsumeisho.command.MinimizeCommandExecutor;
import me.elb.setsumeisho.command.SetsumeishoCommandExecutor;
import me.elb.setsumeisho.data.ConsoleCommandExecuter;
import me.elb.setsumeisho.data.InstructionConfigLoader;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.data.PlayerMinManager;
import me.elb.setsumeisho.networking.ChannelManager;
import me.elb.setsumeisho.translation.AsyncTranslationService;
import me.elb.setsumeisho.translation.TranslationConfig;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLocaleChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetsumeishoPlugin extends JavaPlugin implements Listener {

    private ChannelManager channelManager;

    @Override
    public void onEnable() {
        // Crear carpeta de plugin
        getDataFolder().mkdirs();

        // The folder is created first because these initialisers are handed that folder.
        InstructionConfigLoader.init(getDataFolder());
        TranslationConfig.init(getDataFolder());
        ConsoleCommandExecuter.init(this);

        // Cargar y aplicar configuración de traducción
        TranslationConfig cfg = TranslationConfig.load();
        // The settings are loaded before apply is called on them.
        cfg.apply();

        // Registrar canales de red
        channelManager = new ChannelManager(this);
        // The manager is stored in the field here, where MinimizeCommandExecutor later reads it
        // through getChannelManager each time it syncs a client.
        channelManager.registerAll();

        // Comando principal
        SetsumeishoCommandExecutor cmdExecutor = new SetsumeishoCommandExecutor(this);
        // requireNonNull throws if the command is missing from the plugin descriptor, which stops
        // onEnable before any later step runs.
        Objects.requireNonNull(getCommand("setsumeisho")).setExecutor(cmdExecutor);
        Objects.requireNonNull(getCommand("setsumeisho")).setTabCompleter(cmdExecutor);

        // Comando /minimize para admins
        MinimizeCommandExecutor minExecutor = new MinimizeCommandExecutor(this);
        Objects.requireNonNull(getCommand("minimize")).setExecutor(minExecutor);
        Objects.requireNonNull(getCommand("minimize")).setTabCompleter(minExecutor);

        // Listeners (join, locale, quit)
        getServer().getPluginManager().registerEvents(this, this);

        getLogger().info("Setsumeisho plugin enabled.");
    }

    @Override
    public void onDisable() {
        // Limpiar registros de canal
        channelManager.unregisterAll();
        // Apagar executor de traducción
        AsyncTranslationService.shutdown();
        getLogger().info("Setsumeisho plugin disabled.");
    }

    /**
     * Disparado cuando cambia el locale del jugador.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLocaleChange(PlayerLocaleChangeEvent event) {
        // With MONITOR priority this handler runs after handlers at every other priority, and it
        // overwrites whatever language the join handler stored.
        Player player = event.getPlayer();
        String locale = event.getLocale();
        // For example, a locale of "es_MX" is stored as "es".
        String lang = normalizeLocale(locale);

        PlayerLanguageRegistry.setPlayerLanguage(player, lang);
        getLogger().info("[Setsumeisho] Locale detected for " + player.getName() + ": " + locale + " → " + lang);
    }
    /**
     * Al ingresar, usa getLocale() como valor inicial si no está vacío.
     * Si está vacío, se espera a onPlayerLocaleChange o al paquete C2S del cliente.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String locale = player.getLocale();
        // An empty locale is skipped here instead of being normalised, because normalizeLocale
        // would turn it into "en" and register a language the client never reported.
        if (locale != null && !locale.isEmpty()) {
            String lang = normalizeLocale(locale);
            PlayerLanguageRegistry.setPlayerLanguage(player, lang);
            getLogger().info("[Setsumeisho] Join-locale for " + player.getName() + ": " + locale + " → " + lang);
        } else {
            getLogger().info("[Setsumeisho] getLocale() empty for " + player.getName() + " — waiting for PlayerLocaleChangeEvent or C2S packet.");
        }
    }

    /**
     * Reduces a locale to its part before the first separator, lowercased. "pt_BR" gives "pt",
     * "zh-Hant" gives "zh" and "de" stays "de", while null or blank input gives "en". Underscore
     * is checked before hyphen.
     */
    private String normalizeLocale(String locale) {
        if (locale == null || locale.isBlank()) return "en";
        locale = locale.toLowerCase();
        if (locale.contains("_")) return locale.split("_")[0];
        if (locale.contains("-")) return locale.split("-")[0];
        return locale;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Both per-player stores are cleared, so a rejoining player starts from the join locale
        // and fresh minimize state.
        PlayerLanguageRegistry.removePlayerLanguage(player.getUniqueId());
        PlayerMinManager.remove(player);
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }
}
