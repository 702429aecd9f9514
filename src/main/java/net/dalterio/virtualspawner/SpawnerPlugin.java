/*
 * Entry point of the plug-in. On enable it loads every settings holder from the config, builds
 * spawner configs per entity type and per item material, picks a version adapter for the running
 * server, opens the SQLite store and rebuilds saved spawners, then starts the ticker and save
 * worker on repeating off-thread timers. Other code reaches it through get() and fetches managers
 * by class from a registry. On disable it runs the save worker once more, calls removeHolo on each
 * loaded spawner and closes the database.
 */
package net.dalterio.virtualspawner;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import me.serbob.commons.booster.BoosterManager;
import me.serbob.commons.booster.enums.PersonalBoosterType;
import me.serbob.commons.booster.personal.PersonalBoosterManager;
import me.serbob.commons.enums.MessageConfig;
import me.serbob.commons.events.EventManager;
import me.serbob.commons.managers.HologramsManager;
import me.serbob.commons.managers.SoundsManager;
import me.serbob.commons.managers.ValuesManager;
import me.serbob.commons.scheduler.VScheduler;
import me.serbob.commons.utils.logs.ActionLogs;

import net.dalterio.virtualspawner.api.interfaces.IStorage;
import net.dalterio.virtualspawner.config.SpawnerConfigData;
import net.dalterio.virtualspawner.database.DatabaseManager;
import net.dalterio.virtualspawner.database.SQLiteDatabase;
import net.dalterio.virtualspawner.database.SaveWorker;
import net.dalterio.virtualspawner.listeners.PlayerListener;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;
import net.dalterio.virtualspawner.versions.IVersion;
import net.dalterio.virtualspawner.versions.v1_16_5;
import net.dalterio.virtualspawner.versions.v1_17_1;
import net.dalterio.virtualspawner.versions.v1_18_2;
import net.dalterio.virtualspawner.versions.v1_19_4;
import net.dalterio.virtualspawner.versions.v1_20_4;
import net.dalterio.virtualspawner.versions.v1_20_6;
import net.dalterio.virtualspawner.versions.v1_21;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnerPlugin extends JavaPlugin {
    private static SpawnerPlugin instance;

    @Getter private IVersion version;
    @Getter private SaveWorker worker;
    @Getter private boolean enabledItemSpawner;
    /**
     * Maps a manager's class to its instance; getManager casts the stored object back, so each
     * entry must be put under its own class.
     */
    private final Map<Class<?>, Object> managers = new HashMap<>();
    /**
     * Both config maps are built once in onEnable; a lookup for a type or material without a
     * config entry returns null.
     */
    private final Map<EntityType, SpawnerConfigData> spawnerConfigs = new HashMap<>();
    private final Map<Material, SpawnerConfigData> itemSpawnerConfigs = new HashMap<>();

    public static SpawnerPlugin get() {
        return instance;
    }

    /**
     * Builds other than the supported ones disable the plug-in before anything is opened.
     */
    @Override
    public void onEnable() {
        // Set first so that get() works for anything created later in startup.
        instance = this;
        // Writes the bundled config.yml only when none exists, so the loaders below have a file to
        // read.
        saveDefaultConfig();
        FileConfiguration config = getConfig();
        ValuesManager.load(config);
        EventManager.load(config);
        HologramsManager.load(config);
        SoundsManager.load(config);
        MessageConfig.load(config);
        // Must run before the database rows are read below, since saved boosters are rebuilt from
        // these templates.
        BoosterManager.load(config);
        PersonalBoosterManager.load(config);
        // The scheduler and the log file need the plug-in and its data folder before any timer
        // starts or any line is logged.
        VScheduler.init(this);
        ActionLogs.init(getDataFolder());
        enabledItemSpawner = config.getBoolean("settings.enable-item-spawner");
        ConfigurationSection spawners = config.getConfigurationSection("spawners");
        for (String key : spawners.getKeys(false)) {
            // Keys must be exact EntityType constant names, or valueOf throws and enabling fails;
            // entity spawners carry no item material.
            spawnerConfigs.put(EntityType.valueOf(key), new SpawnerConfigData(spawners.getConfigurationSection(key), null));
        }
        ConfigurationSection itemSpawners = config.getConfigurationSection("item-spawners");
        for (String key : itemSpawners.getKeys(false)) {
            // Item spawners are keyed by material and also keep that material, which makes
            // isItemSpawner true for them.
            itemSpawnerConfigs.put(Material.valueOf(key), new SpawnerConfigData(itemSpawners.getConfigurationSection(key), Material.valueOf(key)));
        }

        // Only the part before the first dash is compared, so 1.20.4-R0.1-SNAPSHOT selects the
        // 1.20.4 adapter; any build not listed leaves version null.
        version = switch (Bukkit.getBukkitVersion().split("-")[0]) {
            case "1.16.5" -> new v1_16_5();
            case "1.17.1" -> new v1_17_1();
            case "1.18.2" -> new v1_18_2();
            case "1.19.4" -> new v1_19_4();
            case "1.20.4" -> new v1_20_4();
            case "1.20.6" -> new v1_20_6();
            case "1.21" -> new v1_21();
            default -> null;
        };
        // Returning here leaves worker unset and the database unopened; onDisable checks version
        // to skip its cleanup in that case.
        if (version == null) {
            getLogger().severe("Server version " + Bukkit.getBukkitVersion() + " is not supported, disabling.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // The database must be set before loadAll below and before any spawner is saved.
        DatabaseManager.getInstance().setDatabase(new SQLiteDatabase(new File(getDataFolder(), "spawners.db")));
        SpawnerManager spawnerManager = new SpawnerManager();
        managers.put(SpawnerManager.class, spawnerManager);
        worker = new SaveWorker(spawnerManager.getSpawnerTicker());
        // Each saved row becomes a spawner added to the ticker; its stored content is turned into
        // a material-to-amount map, where a later duplicate material in one row overwrites the
        // earlier amount.
        for (VirtualSpawner.VirtualSpawnerProfile profile : DatabaseManager.getInstance().getDatabase().loadAll()) {
            Map<Material, Long> content = new HashMap<>();
            for (IStorage storage : profile.content()) {
                content.put(storage.getMaterial(), storage.getAmount());
            }
            spawnerManager.getSpawnerTicker().addSpawner(new VirtualSpawner(profile.uuid(), profile.type(), profile.itemSpawnerMaterial(), profile.stack(),
                    content, profile.xp(), profile.location(), profile.boosters(), this));
        }

        // The adapter is initialised and online players are injected only after the spawners
        // exist, and before the listener and the timers start.
        version.init(this);
        version.injectAllPlayers();
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        // The ticker and the worker each run every 20 ticks, about once a second, starting one
        // second after enable, off the server thread.
        VScheduler.runTimerAsync(spawnerManager.getSpawnerTicker(), 20, 20);
        VScheduler.runTimerAsync(worker, 20, 20);
    }

    @Override
    public void onDisable() {
        // A null version means enabling stopped before the database and worker existed, so there
        // is nothing to undo.
        if (version == null) return;
        version.uninjectAllPlayers();
        // Runs the save worker once on this thread so that its work completes before the database
        // is closed below.
        worker.run();
        for (VirtualSpawner spawner : getManager(SpawnerManager.class).getSpawnerTicker().getSpawners().values()) {
            spawner.removeHolo();
        }
        DatabaseManager.getInstance().getDatabase().close();
    }

    public <T> T getManager(Class<T> type) {
        // Returns null for a class that was never registered.
        return type.cast(managers.get(type));
    }

    public SpawnerConfigData getSpawnerConfig(EntityType type) {
        return spawnerConfigs.get(type);
    }

    public SpawnerConfigData getItemSpawnerConfig(Material material) {
        return itemSpawnerConfigs.get(material);
    }

    /**
     * The spawner's random speed in seconds divided by the event speed multiplier, at least 1.
     */
    public int getRandomSpeedWithMultiplier(VirtualSpawner spawner) {
        // The int roll is divided as a double, floored at 1, then truncated: 7 seconds with a
        // multiplier of 2 gives 3.5 and then 3, while 1 with 4 gives 0.25, which is raised to 1.
        return (int) Math.max(1, spawner.getSpawnerConfigData().getRandomUpdateTick() / EventManager.getInstance().getSpeedMultiplier());
    }

    public double getRandomItemAmountWithMultiplier(VirtualSpawner spawner) {
        // Returns the event drop multiplier alone; the spawner argument does not affect the
        // result.
        return EventManager.getInstance().getDropMultiplier();
    }

    public BigDecimal getItemPriceForPlayerBigDecimal(Player player, VirtualSpawner spawner) {
        // Multiplies the spawner's price by the player's highest SELL_MULTIPLIER personal booster,
        // which is 1 when the player has none, so a price of 200 with a 1.5 booster gives 300.
        return spawner.calculatePriceBigDecimal().multiply(BigDecimal.valueOf(PersonalBoosterManager.getHighestMultiplierForType(player, PersonalBoosterType.SELL_MULTIPLIER)));
    }
}
