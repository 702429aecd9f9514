/*
 * Keeps one placed spawner's output as per-material item counts and an XP total instead of
 * spawning entities. An outside caller drives tick(), which runs save timers and the hopper feed
 * on every call. Once firstInit has confirmed the block, it also refreshes the hologram,
 * per-player visibility and packets. When the countdown in updateTick runs out and the spawner is
 * active, it applies corruption and boosters and calls generateDrop, which rolls drops, fires
 * AsyncSpawnerGenerateEvent and clamps the results to the storage and XP caps. Players withdraw or
 * sell stock through the take and sell methods, and changes are persisted by queueing the spawner
 * on the plugin worker through save().
 */
package net.dalterio.virtualspawner.spawner.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;

import me.serbob.commons.booster.BoosterManager;
import me.serbob.commons.booster.enums.BoosterType;
import me.serbob.commons.booster.enums.PersonalBoosterType;
import me.serbob.commons.booster.personal.PersonalBoosterManager;
import me.serbob.commons.enums.MessageConfig;
import me.serbob.commons.events.EventManager;
import me.serbob.commons.managers.HologramsManager;
import me.serbob.commons.managers.SoundsManager;
import me.serbob.commons.managers.ValuesManager;
import me.serbob.commons.objectholders.booster.Booster;
import me.serbob.commons.scheduler.VScheduler;
import me.serbob.commons.utils.logs.ActionLogs;
import me.serbob.commons.utils.messages.ChatUtil;
import me.serbob.commons.utils.messages.Replaceable;
import me.serbob.commons.utils.thirdparty.itemsadder.ItemsAdderUtils;

import net.dalterio.virtualspawner.SpawnerPlugin;
import net.dalterio.virtualspawner.api.currency.CurrencyManager;
import net.dalterio.virtualspawner.api.event.AsyncSpawnerGenerateEvent;
import net.dalterio.virtualspawner.api.event.PreSpawnerSellEvent;
import net.dalterio.virtualspawner.api.interfaces.IDropType;
import net.dalterio.virtualspawner.api.interfaces.IStorage;
import net.dalterio.virtualspawner.api.interfaces.IVirtualSpawner;
import net.dalterio.virtualspawner.api.utils.EasyLocation;
import net.dalterio.virtualspawner.config.DropType;
import net.dalterio.virtualspawner.config.SpawnerConfigData;
import net.dalterio.virtualspawner.database.DatabaseManager;
import net.dalterio.virtualspawner.database.IDatabase;
import net.dalterio.virtualspawner.hook.wildloaders.WildLoadersHook;
import net.dalterio.virtualspawner.spawner.DropGeneration;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;
import net.dalterio.virtualspawner.spawner.ui.SpawnerHologram;
import net.dalterio.virtualspawner.spawner.utils.HopperListener;
import net.dalterio.virtualspawner.utils.general.Utils;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Hopper;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Content, XP, stack and boosters are mutable and read by both the ticking path and the player
 * actions below. Block, hologram and hopper work started from the tick path is handed to
 * VScheduler.sync().
 */
public class VirtualSpawner implements IVirtualSpawner {

    /**
     * packetTick only sends once its counter exceeds this, so packets go out on every second call:
     * count 1 returns, count 2 sends and resets.
     */
    private static final int PACKET_TICK_INTERVAL = 1;
    /**
     * stackSaveTick returns while its counter is 1 or 2, so the stack comparison runs on every
     * third call.
     */
    private static final int STACK_SAVE_INTERVAL = 2;
    /**
     * Same rule as the stack interval: saveBoosterTick compares booster ids on every third call.
     */
    private static final int BOOSTER_SAVE_INTERVAL = 2;

    @Getter
    private UUID uuid;
    @Getter private EntityType entityType;
    @Getter
    private Material itemSpawnerMaterial;
    /**
     * Keyed by material. The constructor admits only materials listed in the config drops, but
     * getContent(Material) adds a zero entry for any material it is asked about.
     */
    private final Map<Material, IStorage> content = new ConcurrentHashMap<>();
    @Setter
    private int xp;
    /**
     * Number of spawners merged into this one. It scales the XP per generation, the number of drop
     * rolls and both storage caps.
     */
    @Getter private long stack;
    /**
     * Stack value at the last stack save; stackSaveTick writes only when the current stack differs
     * from it.
     */
    @Getter
    private long beforeStack;
    /**
     * Booster ids at the last save, compared in saveBoosterTick to spot added, removed or replaced
     * boosters.
     */
    @Getter private List<String> beforeBooster;
    @Getter private List<Booster> boosters;
    @Getter private Location location;
    @Getter private IDatabase database;
    private SpawnerConfigData spawnerConfigData;
    @Getter
    private SpawnerPlugin plugin;
    @Getter
    private SpawnerHologram spawnerHologram;
    @Getter
    private int hopperTick = 0;
    /**
     * Counts tick calls while corruption is enabled and the spawner is not corrupted; tick
     * compares it with corruptionDelay.
     */
    @Getter
    private long corruptTick = 0;
    /**
     * Counts tick calls toward updateTick and is reset only when a generation pass starts.
     */
    @Getter
    private int tick = 0;
    /**
     * One counter shared by every AUTO_SELL booster on this spawner, not one counter per booster.
     */
    @Getter
    private int autosellTick = 0;
    /**
     * Number of tick calls between generations, re-rolled from the plugin's speed after each pass.
     */
    @Getter
    private int updateTick;
    @Getter private int holotick = 0;
    @Getter private int ninjatick = 0;
    @Getter private int packettick = 0;
    @Getter private int stackSaveTicker = 0;
    @Getter private int boosterSaveTicker = 0;
    /**
     * Set once firstInit has seen a spawner block; until then the hologram, ninja and packet ticks
     * are skipped.
     */
    @Getter private boolean firstTickMade;
    @Getter private final boolean savedOnHalfStorage = false;
    @Getter private final boolean savedOnHalfXp = false;
    @Getter
    @Setter private boolean isCorrupted = false;
    /**
     * -1 means no delay has been rolled yet; tick rolls one when corruption is on, and a triggered
     * corruption resets it to -1.
     */
    @Getter private int corruptionDelay = -1;
    @Getter
    @Setter private Hopper hopper = null;
    /**
     * Names of players currently sent air in place of the block; ninjaTick keeps a name out of
     * shownFor while it is here.
     */
    @Getter private final Set<String> hiddenFor = new HashSet<>();
    @Getter private final Set<String> shownFor = new HashSet<>();

    /**
     * A non-null item spawner material forces the entity type to ARMOR_STAND and selects the item
     * spawner config; otherwise the entity type selects the config. The given booster list is kept
     * as the live list, not rebuilt.
     */
    public VirtualSpawner(UUID uuid, EntityType entityType, Material itemSpawnerMaterial, long stack, Map<Material, Long> map, int xp, Location location, List<Booster> boosters, SpawnerPlugin plugin) {
        this.plugin = plugin;
        this.uuid = uuid;
        this.itemSpawnerMaterial = itemSpawnerMaterial;
        if (itemSpawnerMaterial != null) {
            this.entityType = EntityType.ARMOR_STAND;
        } else {
            this.entityType = entityType;
        }
        this.stack = stack;
        this.beforeStack = stack;
        this.xp = xp;
        this.location = location;
        this.boosters = boosters;
        // Snapshot the booster ids at load, so the first saveBoosterTick sees no change and does
        // not save an unchanged set.
        this.beforeBooster = boosters.stream().map(Booster::getBoosterId).toList();
        this.database = DatabaseManager.getInstance().getDatabase();

        if (itemSpawnerMaterial != null) {
            this.spawnerConfigData = plugin.getItemSpawnerConfig(itemSpawnerMaterial);
        } else {
            this.spawnerConfigData = plugin.getSpawnerConfig(entityType);
        }
        // The first generation waits a random interval drawn from the config, like every later
        // one.
        updateTick = spawnerConfigData.getRandomUpdateTick();
        map.forEach((m, a) -> {
            // Saved amounts for materials no longer in the config drops are dropped, so every
            // content key starts out with a drop config.
            if (spawnerConfigData.getDrops().containsKey(m)){
                // Loaded amounts are capped at Long.MAX_VALUE - 1, the same ceiling getMaxStorage
                // uses for unlimited storage.
                content.put(m, new Storage(m, Math.min(Long.MAX_VALUE - 1, a)));
            }
        });
    }

    /**
     * Returns true at once after the first success. Otherwise it checks the block through
     * checkLocation, which removes this spawner when the block is gone, and returns false. On
     * success it registers item spawners in the ticker's location accessor and creates the
     * hologram and hopper lookup through the sync scheduler, so hologram and hopper may still be
     * null right after it returns.
     */
    public boolean firstInit() {
        if (firstTickMade) return true;
        if (checkLocation()) {
            if (isItemSpawner()) {
                // The EasyLocation key is built from world name and block coordinates, the same
                // way remove builds it, so removal finds this entry.
                plugin.getManager(SpawnerManager.class).getSpawnerTicker().getEasyItemSpawnerAccessor().put(new EasyLocation(location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ()), this);
            }
            if (HologramsManager.getInstance().isEnabled()) {
                spawnerHologram = new SpawnerHologram(this);
                VScheduler.sync().run(() -> spawnerHologram.init());
            }

            // Set before the hopper lookup is queued, so a second call returns early even while
            // the lookup is pending.
            firstTickMade = true;
            if (ValuesManager.getInstance().isAllowHoppers()) {
                VScheduler.sync().run(() -> hopper = HopperListener.getHopperUnderSpawner(this));
            }
            return true;
        }
        return false;
    }

    public boolean isItemSpawner() {
        return spawnerConfigData.isItemSpawner();
    }

    /**
     * Reads the material from the config, not from the field the constructor set; reload still
     * uses that field to find the config.
     */
    public Material getItemSpawnerMaterial() {
        return spawnerConfigData.getItemSpawnerMaterial();
    }

    /**
     * Updates the hologram on every third call: counts 1 and 2 return, count 3 updates and resets.
     */
    public void holotick() {
        holotick++;
        if (holotick <= 2) {
            return;
        }
        if (spawnerHologram != null){
            spawnerHologram.update();
        }
        holotick = 0;
    }

    /**
     * Every third call, writes through the database's save directly, not through the worker queue
     * that save() uses, and only when the stack changed since the last write. The snapshot is
     * taken before saving.
     */
    public void stackSaveTick() {
        stackSaveTicker++;
        if (stackSaveTicker <= STACK_SAVE_INTERVAL) {
            return;
        }
        if (beforeStack != stack) {
            beforeStack = stack;
            DatabaseManager.getInstance().getDatabase().save(this);
        }
        stackSaveTicker = 0;
    }

    /**
     * Every third call, treats the booster set as unchanged when the sizes match and every current
     * id is in the snapshot. For example, a snapshot of a,b against boosters a,c finds c missing,
     * so it takes a new snapshot and queues a save.
     */
    public void saveBoosterTick() {
        boosterSaveTicker++;
        if (boosterSaveTicker <= BOOSTER_SAVE_INTERVAL) {
            return;
        }
        if (boosters.size() == beforeBooster.size()) {
            boolean save = false;
            for (Booster booster : boosters) {
                if (!beforeBooster.contains(booster.getBoosterId())) {
                    save = true;
                    break;
                }
            }
            if (save) {
                beforeBooster = boosters.stream().map(Booster::getBoosterId).toList();
                save();
            }
        } else {
            beforeBooster = boosters.stream().map(Booster::getBoosterId).toList();
            save();
        }
        boosterSaveTicker = 0;
    }

    /**
     * Skipped while ninja mode is on, since ninjaTick then sends the packets, and when item
     * spawners are disabled. Otherwise, every second call it refreshes the block through the
     * version adapter and sends the packet to each player within the activation radius.
     */
    public void packetTick() {
        if (ValuesManager.getInstance().isEnableNinja()) {
            return;
        }
        if (!plugin.isEnabledItemSpawner()) {
            return;
        }
        packettick++;
        if (packettick <= PACKET_TICK_INTERVAL) {
            return;
        }
        plugin.getVersion().update(location);
        for (Player player : Utils.getPlayersWithin(location, ValuesManager.getInstance().getActivationRadius())) {
            plugin.getVersion().sendPacket(player, location);
        }
        packettick = 0;
    }

    /**
     * Per-player fake visibility, keyed by name. A name sits in at most one of shownFor and
     * hiddenFor, so a block change is only sent when a player crosses a boundary. Within the
     * visibility distance the real block is shown. Between that and startInvisibility the block is
     * shown as air. Beyond startInvisibility neither set changes.
     */
    public void ninjaTick() {
        // The counter must pass the configured ninja interval. It resets at the end even when
        // ninja mode is off, so it cannot grow without bound.
        ninjatick++;
        if (ninjatick <= ValuesManager.getInstance().getNinjaTick()) {
            return;
        }
        if (ValuesManager.getInstance().isEnableNinja()) {
            // Forgets players who are no longer online, so a player who rejoins gets a fresh block
            // change rather than being treated as already shown or hidden.
            hiddenFor.removeIf(s -> Bukkit.getPlayer(s) == null);
            shownFor.removeIf(s -> Bukkit.getPlayer(s) == null);
            World world = location.getWorld();
            if (world == null) return;
            for (Player player : world.getPlayers()) {
                // Distance is measured from the player's position to the spawner location in the
                // same world, since only that world's players are looped.
                if (player.getLocation().distance(location) <= ValuesManager.getInstance().getVisibilityDistance()) {
                    hiddenFor.remove(player.getName());
                    // Already shown: skip, so the block is resent only on the move from hidden or
                    // unknown to shown.
                    if (shownFor.contains(player.getName())){
                        continue;
                    }
                    shownFor.add(player.getName());
                    // The real block is re-sent through the sync scheduler, and only if the block
                    // is still a spawner when the task runs.
                    VScheduler.sync().run(() -> {
                        if (location.getBlock().getType() == Material.SPAWNER) {
                            CreatureSpawner spawner = (CreatureSpawner) location.getBlock().getState();
                            BlockData blockData = spawner.getBlockData();
                            player.sendBlockChange(location, blockData);
                            if (!isItemSpawner()) {
                                // Entity spawners get their current spawned type set again before
                                // update(); item spawners skip it.
                                spawner.setSpawnedType(spawner.getSpawnedType());
                            }
                            spawner.update();
                            // Item spawners also need the version packet sent to this player once
                            // the real block is back.
                            if (plugin.isEnabledItemSpawner()) {
                                plugin.getVersion().sendPacket(player, location);
                            }
                        }
                    });
                } else if (player.getLocation().distance(location) > ValuesManager.getInstance().getVisibilityDistance() && player.getLocation().distance(location) < ValuesManager.getInstance().getStartInvisibility()) {
                    // In the hidden band the name leaves shownFor first, so crossing back inside
                    // later sends the real block again.
                    shownFor.remove(player.getName());
                    if (hiddenFor.contains(player.getName())){
                        continue;
                    }
                    hiddenFor.add(player.getName());
                    // Only the viewing player receives air; the world block is unchanged.
                    VScheduler.sync().run(() -> player.sendBlockChange(location, Material.AIR.createBlockData()));
                }
            }
        }
        ninjatick = 0;
    }

    /**
     * Timers, corruption counting and the hopper feed run on every call, even when no player is
     * near. Generation runs only after tick reaches updateTick and the spawner is active:
     * activation range is off, a player is within the radius, or WildLoaders reports the location
     * loaded. The tick count resets only when a pass starts, so an inactive spawner generates on
     * its first active call.
     */
    public void tick() {
        stackSaveTick();
        if (!isCorrupted) {
            // A corrupted spawner stops comparing booster ids, but stack changes are still saved.
            saveBoosterTick();
        }
        if (firstTickMade) {
            holotick();
            ninjaTick();
            packetTick();
        }
        tick++;
        // corruptTick counts calls, not seconds, and stops advancing once the spawner is
        // corrupted.
        if (ValuesManager.getInstance().isCorruptionEnabled() && !isCorrupted) {
            if (corruptionDelay == -1){
                corruptionDelay = ValuesManager.getInstance().getRandomCorruptionSeconds();
            }
            corruptTick++;
        }
        if (ValuesManager.getInstance().isAllowHoppers()) {
            hopperTick++;
            // The counter is 1 right after the increment, so this check always passes and one item
            // moves per call.
            if (hopperTick >= 1) {
                transferToHopper();
                hopperTick = 0;
            }
        }
        if (tick < updateTick) return;
        if (ValuesManager.getInstance().isNoActivationRange() || !Utils.getPlayersWithin(location, ValuesManager.getInstance().getActivationRadius()).isEmpty() || WildLoadersHook.isLoaded(location)) {
            // A false result means checkLocation found no spawner block and has already removed
            // this spawner.
            if (!firstInit()) return;
            tick = 0;
            double multiplier = 0;
            // With a delay of 300, corruption sets in at the first generation pass after 300
            // counted calls. The flag is cleared only through its setter.
            if (ValuesManager.getInstance().isCorruptionEnabled() && corruptTick >= corruptionDelay) {
                isCorrupted = true;
                corruptionDelay = -1;
                corruptTick = 0;
            }
            if (isCorrupted) return;
            // Expired boosters are collected and removed after the loop so the list is not changed
            // while it is being iterated. An expiry of -1 never expires.
            List<Booster> delete = new ArrayList<>();
            for (Booster booster : boosters) {
                if (booster.getExpirationTime() != -1 && System.currentTimeMillis() >= booster.getExpirationTime()) {
                    delete.add(booster);
                    continue;
                }
                // Assignment, not multiplication: with several speed boosters the last one in the
                // list sets the multiplier.
                if (booster.getBoosterType() == BoosterType.INCREASE_SPEED) {
                    multiplier = booster.getMultiplier();
                }
                if (booster.getBoosterType() == BoosterType.AUTO_SELL) {
                    // The shared counter rises once per AUTO_SELL booster per pass and sells at 10
                    // or more. It resets only when the placer is online, so it keeps rising while
                    // they are away and sells on the first pass after they return.
                    autosellTick++;
                    if (autosellTick < 10) continue;
                    UUID whoPlaced = booster.getWhoPlaced();
                    if (whoPlaced == null) continue;
                    Player player = Bukkit.getPlayer(whoPlaced);
                    if (player == null) continue;
                    autosellTick = 0;
                    // The sale runs through the sync scheduler with delay 0, so an empty or
                    // refused sale plays the error sound.
                    VScheduler.sync().run(() -> sellStock(player, 0));
                }
            }
            boosters.removeAll(delete);
            // A multiplier below 1, including the 0 left when there is no speed booster, is
            // ignored. Otherwise the interval is divided: a roll of 40 with multiplier 2 gives 20,
            // never below 1.
            if (multiplier < 1) {
                updateTick = plugin.getRandomSpeedWithMultiplier(this);
            } else {
                updateTick = (int) Math.max(1, plugin.getRandomSpeedWithMultiplier(this) / multiplier);
            }
            generateDrop();
        }
    }

    /**
     * XP and drops are computed first, and a null drop result, which means an exception was
     * logged, skips the pass. Listeners of AsyncSpawnerGenerateEvent may change the XP, the drops
     * or the amounts, or cancel. Items are added only while the total is below getMaxStorage, XP
     * only while below getMaxXP, and a save is queued only if either was added.
     */
    public void generateDrop() {
        boolean save = false;
        long newXP = getXpToAdd();
        DropGeneration drops = getContentToAdd();
        if (drops == null) return;
        AsyncSpawnerGenerateEvent event = new AsyncSpawnerGenerateEvent(this, newXP, drops.getDropTypes(), drops.getAmounts(), drops.getCount());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if (getContentAmount() < getMaxStorage()) {
            for (int i = 0; i < event.getDropCount(); i++) {
                IDropType drop = event.getDropType(i);
                long amount = event.getAmount(i);
                IStorage content = getContent(drop.getMaterial());
                // Each drop is clipped to the room left: with a cap of 640 and 630 stored, a drop
                // of 25 adds only 10, and later drops in the loop get a difference of 0.
                if (getContentAmount() + amount >= getMaxStorage()) {
                    long diff = getMaxStorage() - getContentAmount();
                    // Math.max(0, ...) keeps an event amount that would push a count below zero at
                    // zero.
                    content.setAmount(Math.max(0, content.getAmount() + diff));
                } else {
                    content.setAmount(Math.max(0, content.getAmount() + amount));
                }
            }
            save = true;
        }
        if (xp < getMaxXP()) {
            // The stored XP is the raw value; getXp applies the event multiplier when it is read.
            xp = (int) Math.min(getMaxXP(), event.getXp() + xp);
            save = true;
        }
        if (save) {
            save();
        }
    }

    @Override
    public Collection<IStorage> getContent() {
        // Returns the map's live values view, so later changes to content show through it.
        return content.values();
    }

    @Override
    public long getContentAmount() {
        long count = 0;
        for (IStorage value : content.values()) {
            count += value.getAmount();
        }
        return count;
    }

    @Override
    public IStorage getContent(Material mat) {
        // Creates and keeps a zero entry when the material is missing, so callers can always set
        // its amount directly.
        return content.computeIfAbsent(mat, n -> new Storage(n, 0));
    }

    /**
     * Stack times one random XP roll, then multiplied by each INCREASE_XP booster in turn with
     * truncation: stack 3 and a roll of 5 give 15, and a 1.5 booster gives 22.
     */
    public long getXpToAdd() {
        long xp = stack * getSpawnerConfigData().getRandomXP();
        for (Booster booster : boosters) {
            if (booster.getBoosterType() == BoosterType.INCREASE_XP) {
                xp = (int) (xp * booster.getMultiplier());
            }
        }
        return xp;
    }

    /**
     * Makes one roll per stacked spawner. The base boost comes from the plugin's item amount
     * multiplier and is multiplied by each INCREASE_LOOT booster. One configured drop always
     * produces; with multiple drop on, every type rolls its own chance; otherwise random types are
     * picked until one passes its chance. Amounts for the same type are merged, and any exception
     * is printed and turns into null, which generateDrop treats as skip.
     */
    public DropGeneration getContentToAdd() {
        try {
            DropType[] dropTypes = getSpawnerConfigData().getDrops().values().toArray(new DropType[0]);
            // Arrays sized to the number of drop types are enough, because addOrUpdateDrop merges
            // repeated types and dropCount cannot exceed that number.
            DropType[] selectedDrops = new DropType[dropTypes.length];
            long[] dropAmounts = new long[dropTypes.length];
            int dropCount = 0;
            double boost = plugin.getRandomItemAmountWithMultiplier(this);
            for (Booster booster : boosters) {
                if (booster.getBoosterType() == BoosterType.INCREASE_LOOT) {
                    boost *= booster.getMultiplier();
                }
            }

            // The loop runs once per stacked spawner, so the time taken grows with the stack.
            for (long i = 0; i < stack; i++) {
                if (dropTypes.length == 1) {
                    DropType dropType = dropTypes[0];
                    // The boost multiplies the roll before the cast, so a boost of 1.9 with a roll
                    // of 4 gives 7.
                    long generated = (long) (boost * dropType.rollAmount());
                    dropCount = addOrUpdateDrop(selectedDrops, dropAmounts, dropType, generated, dropCount);
                } else if (ValuesManager.getInstance().isMultipleDrop()) {
                    for (DropType dropType : dropTypes) {
                        if (dropType.roll()) {
                            long generated = (long) (boost * dropType.rollAmount());
                            dropCount = addOrUpdateDrop(selectedDrops, dropAmounts, dropType, generated, dropCount);
                        }
                    }
                } else {
                    DropType dropType;
                    do {
                        // A fresh Random on each pick; the do-while repeats until the chosen
                        // type's own chance roll passes.
                        dropType = dropTypes[new Random().nextInt(dropTypes.length)];
                    } while (!dropType.roll());

                    long generated = (long) (boost * dropType.rollAmount());
                    dropCount = addOrUpdateDrop(selectedDrops, dropAmounts, dropType, generated, dropCount);
                }
            }

            // Trims the working arrays to the entries actually used, so the event sees only real
            // drops.
            DropType[] finalDrops = new DropType[dropCount];
            long[] finalAmounts = new long[dropCount];
            System.arraycopy(selectedDrops, 0, finalDrops, 0, dropCount);
            System.arraycopy(dropAmounts, 0, finalAmounts, 0, dropCount);

            return new DropGeneration(finalDrops, finalAmounts, dropCount);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search among the first dropCount entries using equals. A match adds to its amount and
     * keeps the count; otherwise the type is appended. With [A:5], adding B 3 gives [A:5, B:3] and
     * returns 2; adding A 2 then gives A:7 and still returns 2.
     */
    private int addOrUpdateDrop(DropType[] selectedDrops, long[] dropAmounts, DropType dropType, long generated, int dropCount) {
        for (int i = 0; i < dropCount; i++) {
            if (selectedDrops[i].equals(dropType)) {
                dropAmounts[i] += generated;
                return dropCount;
            }
        }
        selectedDrops[dropCount] = dropType;
        dropAmounts[dropCount] = generated;
        return dropCount + 1;
    }


    /**
     * Highest max amount across drop types; findFirst().get() needs at least one configured drop,
     * or it throws NoSuchElementException.
     */
    public long getMaxProducedContent() {
        int max = getSpawnerConfigData().getDrops().values().stream().findFirst().get().getMaxAmount();
        for (DropType value : getSpawnerConfigData().getDrops().values()) {
            if (value.getMaxAmount() > max) {
                max = value.getMaxAmount();
            }
        }

        return max;
    }

    /**
     * Lowest min amount across drop types, with the same need for at least one configured drop.
     */
    public long getMinProducedContent() {
        int min = getSpawnerConfigData().getDrops().values().stream().findFirst().get().getMinAmount();
        for (DropType value : getSpawnerConfigData().getDrops().values()) {
            if (min > value.getMinAmount()) {
                min = value.getMinAmount();
            }
        }

        return min;
    }

    @Override
    public SpawnerConfigData getSpawnerConfigData() {
        return spawnerConfigData;
    }

    /**
     * Uses remove(false), so the spawner is unregistered and deleted from the database without
     * touching the block.
     */
    public boolean checkLocation() {
        if (location == null) {
            remove(false);
            return false;
        }
        if (location.getBlock().getType() != Material.SPAWNER) {
            remove(false);
            return false;
        }
        return true;
    }

    /**
     * Removes the hologram, sets the block to air only when all is true, unregisters the spawner
     * from the ticker by uuid and from the item spawner accessor by block position, then deletes
     * it from the database.
     */
    @Override
    public void remove(boolean all) {
        if (spawnerHologram != null) {
            spawnerHologram.remove();
        }
        if (all && location != null) {
            location.getBlock().setType(Material.AIR);
        }
        SpawnerManager manager = SpawnerPlugin.get().getManager(SpawnerManager.class);
        manager.getSpawnerTicker().removeSpawner(uuid);
        if (location != null) {
            manager.getSpawnerTicker().getEasyItemSpawnerAccessor().remove(new EasyLocation(location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ()));
        }
        database.remove(uuid);
    }

    @Override
    public void remove() {
        remove(true);
    }

    /**
     * Converts only at the end, so the sum is built at BigDecimal precision before becoming a
     * double.
     */
    public double calculatePrice() {
        return calculatePriceBigDecimal().doubleValue();
    }

    /**
     * Sums price times amount per material: a price of 2.5 and 100 items add 250. Every material
     * in content needs a drop config entry for the price lookup.
     */
    public BigDecimal calculatePriceBigDecimal() {
        BigDecimal bd = BigDecimal.ZERO;
        for (IStorage s : content.values()) {
            bd = bd.add(BigDecimal.valueOf(getSpawnerConfigData().getDrops().get(s.getMaterial()).getPrice()).multiply(BigDecimal.valueOf(s.getAmount())));
        }
        return bd;
    }

    public void clearXp() {
        xp = 0;
    }

    /**
     * Removes the entries rather than zeroing them, so the map is empty afterwards.
     */
    public void clearStock() {
        content.clear();
    }

    /**
     * Scales the stored XP by the global event multiplier and rounds: 100 stored with a multiplier
     * of 1.5 reads as 150. The stored value is left unchanged.
     */
    @Override
    public int getXp() {
        return (int) Math.round(xp * EventManager.getInstance().getXPMultiplier());
    }

    /**
     * Unlimited storage gives Integer.MAX_VALUE - 1. Otherwise the config's XP storage times stack
     * is capped and then scaled by the event multiplier: 1000 per spawner, stack 4 and multiplier
     * 2 give 8000.
     */
    public long getMaxXP() {
        if (ValuesManager.getInstance().isUnlimitedStorage()) {
            return Integer.MAX_VALUE - 1;
        }

        return Math.round(Math.min(Integer.MAX_VALUE - 1, getSpawnerConfigData().getStorageXp() * stack) * EventManager.getInstance().getXPMultiplier());
    }

    /**
     * The stack is a long, so the product can't overflow int: 64 × 10 stack gives 640.
     */
    public long getMaxStorage() {
        // Unlimited storage gives Long.MAX_VALUE - 1, the same ceiling the constructor puts on
        // loaded amounts.
        if (ValuesManager.getInstance().isUnlimitedStorage()) {
            return Long.MAX_VALUE - 1;
        }
        return Math.min(Long.MAX_VALUE - 1, getSpawnerConfigData().getStorage() * stack);
    }

    @Override
    public void takeOne(Player player, Material mat) {
        IStorage content = getContent(mat);
        content.setAmount(content.getAmount() - 1);
        ItemStack itemStack = getItemFromStock(mat, 1);
        player.getInventory().addItem(itemStack);
        save();
    }

    /**
     * Gives no items and keeps the entry even when the count reaches zero or below.
     */
    public void removeAmount(Material mat, int amount) {
        IStorage content = getContent(mat);
        content.setAmount(content.getAmount() - amount);
        save();
    }

    /**
     * For each material, items go in chunks of the material's max stack size until the inventory
     * overflows; what did not fit stays stored. Amounts are recorded first and subtracted in a
     * second loop, so entries are not removed while the entry set is iterated. With 100 items and
     * a stack size of 64: 64 fit, then 10 of the next 36 overflow, so 90 are taken and 10 remain.
     */
    @Override
    public void takeAll(Player player) {
        PlayerInventory inventory = player.getInventory();
        Map<Material, Integer> amountsTaken = new HashMap<>();
        for (Map.Entry<Material, IStorage> entry : content.entrySet()) {
            IStorage storage = entry.getValue();
            Material material = storage.getMaterial();
            int remaining = (int) storage.getAmount();
            while (remaining > 0) {
                int stackSize = Math.min(remaining, material.getMaxStackSize());
                ItemStack stack = getItemFromStock(material, stackSize);
                HashMap<Integer, ItemStack> overflow = inventory.addItem(stack);
                if (!overflow.isEmpty()) {
                    int notFit = overflow.values().iterator().next().getAmount();
                    remaining -= (stackSize - notFit);
                    // Stops only this material; the loop moves on to the next material, which may
                    // still fit into partial stacks.
                    break;
                }
                remaining -= stackSize;
            }
            amountsTaken.put(material, (int) (storage.getAmount() - remaining));
        }
        for (Map.Entry<Material, Integer> entry : amountsTaken.entrySet()) {
            Material material = entry.getKey();
            int amount = entry.getValue();
            IStorage storage = content.get(material);
            long newAmount = storage.getAmount() - amount;
            // Entries that reach zero are removed, the same as in transferToHopper.
            if (newAmount <= 0) {
                content.remove(material);
            } else {
                storage.setAmount(newAmount);
            }
        }
        player.updateInventory();
        save();
    }

    @Override
    public ItemStack getItemFromStock(Material material, int amount) {
        ItemStack itemStack = new ItemStack(material);
        DropType dropType = spawnerConfigData.getDrops().get(material);
        if (dropType.getCustomModelData() != 0) {
            ItemMeta meta = itemStack.getItemMeta();
            meta.setCustomModelData(dropType.getCustomModelData());
            itemStack.setItemMeta(meta);
        }
        if (dropType.getItemsAdderName() != null) {
            itemStack = ItemsAdderUtils.getItemFromIA(dropType.getItemsAdderName());
        }
        itemStack.setAmount(amount);
        return itemStack;
    }

    /**
     * Takes at most one full stack, and Math.max(1, ...) keeps a material that reports a max stack
     * size of 0 at 1. With 100 stored and a stack size of 64 it takes 64, leaves 36 and returns
     * 64.
     */
    @Override
    public int takeStack(Player player, Material material) {
        IStorage storage = getContent(material);
        int stackSize = Math.max(1, material.getMaxStackSize());
        int toTake = (int) Math.min(stackSize, storage.getAmount());
        storage.setAmount(storage.getAmount() - toTake);
        ItemStack is = getItemFromStock(material, toTake);
        player.getInventory().addItem(is);
        save();

        return toTake;
    }

    /*
       --------------------------------------
                    STACK methods
       --------------------------------------
       */

    @Override
    public void addStack() {
        // Stack changes queue no save themselves; stackSaveTick writes them once it sees the stack
        // differ from beforeStack.
        stack += 1;
    }

    @Override
    public void setStack(int stack) {
        // The new value is persisted by stackSaveTick, like the other stack changes.
        this.stack = stack;
    }

    @Override
    public void addStack(int stack) {
        this.stack += stack;
    }

    @Override
    public void removeStack() {
        // Lowers the stack by one; the database sees the change after the next stack save check.
        stack -= 1;
    }

    @Override
    public void removeStack(int stack) {
        this.stack -= stack;
    }

    /**
     * Only queues the spawner on the plugin worker; the write happens there.
     */
    public void save() {
        plugin.getWorker().addSave(this);
    }

    /**
     * Leaves the field set; reloadHolo clears it before rebuilding.
     */
    public void removeHolo() {
        if (spawnerHologram != null) {
            spawnerHologram.remove();
        }
    }

    /**
     * The config is re-read first, by the constructor-time item material or entity type, so the
     * rebuilt hologram and boosters use the new values.
     */
    public void reload() {
        if (isItemSpawner()) {
            spawnerConfigData = plugin.getItemSpawnerConfig(itemSpawnerMaterial);
        } else {
            spawnerConfigData = plugin.getSpawnerConfig(entityType);
        }
        reloadHolo();
        reloadBoosters();
    }

    /**
     * Boosters whose id is no longer registered are dropped. Every value but who placed it comes
     * from the registered booster. A registered expiry other than -1 is a duration: a
     * booster stored with -1 starts it now (60000 becomes now + 60000), while one with a set
     * expiry keeps it.
     */
    private void reloadBoosters() {
        // The new list is filled first and assigned at the end, so the field only ever points at a
        // complete list.
        List<Booster> copyList = new CopyOnWriteArrayList<>();
        for (Booster booster : boosters) {
            String id = booster.getBoosterId();
            if (!BoosterManager.getInstance().getNormalBoosters().containsKey(id)) continue;
            Booster registered = BoosterManager.getInstance().getNormalBoosters().get(id);
            Booster newBooster = new Booster(booster.getWhoPlaced(), id, registered.getDisplayName(), registered.getBoosterType(), registered.getBoosterItem(), registered.getMultiplier(), registered.getExpirationTime());
            if (newBooster.getExpirationTime() != -1) {
                if (booster.getExpirationTime() == -1) {
                    newBooster.setExpirationTime(newBooster.getExpirationTime() + System.currentTimeMillis());
                } else {
                    newBooster.setExpirationTime(booster.getExpirationTime());
                }
            }
            copyList.add(newBooster);
        }

        boosters = copyList;
    }

    /**
     * Unlike firstInit, this creates and initialises the hologram on the calling thread rather
     * than through the sync scheduler.
     */
    private void reloadHolo() {
        removeHolo();
        spawnerHologram = null;

        if (HologramsManager.getInstance().isEnabled()) {
            spawnerHologram = new SpawnerHologram(this);
            spawnerHologram.init();
        }
    }

    /**
     * Moves at most one item per call, from the first material that fits, then queues a save and
     * returns. A material whose item does not fit is skipped and the next one is tried. The hopper
     * stays null until firstInit's lookup or the setter sets it.
     */
    private void transferToHopper() {
        if (hopper == null) return;
        Inventory inv = hopper.getInventory();
        for (IStorage storage : content.values()) {
            if (storage.getAmount() <= 0) continue;
            Material material = storage.getMaterial();
            ItemStack item = getItemFromStock(material, 1);
            // No empty slot and no matching stack means the item cannot fit, so the material is
            // skipped before calling addItem.
            if (inv.firstEmpty() == -1 && !inv.containsAtLeast(item, 1)) continue;
            HashMap<Integer, ItemStack> overflow = inv.addItem(item);
            // Any overflow leaves the stored count unchanged, so nothing is lost or duplicated.
            if (!overflow.isEmpty()) continue;
            long newAmount = storage.getAmount() - 1;
            if (newAmount <= 0) {
                content.remove(material);
            } else {
                storage.setAmount(newAmount);
            }
            save();
            return;
        }
    }

    @Override
    public void sellXP(Player player, int delay) {
        int xp = (int) Math.round(getXp() * PersonalBoosterManager.getHighestMultiplierForType(player, PersonalBoosterType.XP_MULTIPLIER));
        // && binds tighter than ||: the sale is refused when the XP is 0 or less, or when the
        // config requires full storage and the XP is below the cap. The error sound plays only for
        // delay 0.
        if (xp <= 0 || getSpawnerConfigData().isFullToCollect() && xp < getMaxXP()) {
            if (delay == 0) {
                SoundsManager.getInstance().getError().play(player);
            }
            return;
        }
        // Cleared before the inventory closes and the XP is paid out.
        clearXp();
        player.closeInventory();
        if (ValuesManager.getInstance().isEnableMending()) {
            player.getWorld().spawn(player.getLocation(), ExperienceOrb.class).setExperience(xp);
        } else {
            player.giveExp(xp);
            SoundsManager.getInstance().getSellXp().play(player);
        }
        if (delay > 0) {
            VScheduler.sync().runLater(() -> {
                if (MessageConfig.ENABLE_XP_RECEIVED_TITLE.getSingleMessage().equals("true")) {
                    player.sendTitle(Replaceable.inst("xp", String.valueOf(xp)).replace(ChatUtil.c(MessageConfig.XP_RECEIVED_TITLE.getSingleMessage())), Replaceable.inst("xp", String.valueOf(xp)).replace(ChatUtil.c(MessageConfig.XP_RECEIVED_SUBTITLE.getSingleMessage())), 5, 40, 5);
                }
                if (MessageConfig.ENABLE_XP_RECEIVED_ACTIONBAR.getSingleMessage().equals("true")) {
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Replaceable.inst("xp", String.valueOf(xp)).replace(ChatUtil.c(MessageConfig.XP_RECEIVED_ACTIONBAR.getSingleMessage()))));
                }
                if (MessageConfig.ENABLE_XP_RECEIVED_CHAT.getSingleMessage().equals("true")) {
                    MessageConfig.XP_RECEIVED_CHAT.send(player, "xp", String.valueOf(xp));
                }
            }, delay);
        } else {
            if (MessageConfig.ENABLE_XP_RECEIVED_TITLE.getSingleMessage().equals("true")) {
                player.sendTitle(Replaceable.inst("xp", String.valueOf(xp)).replace(ChatUtil.c(MessageConfig.XP_RECEIVED_TITLE.getSingleMessage())), Replaceable.inst("xp", String.valueOf(xp)).replace(ChatUtil.c(MessageConfig.XP_RECEIVED_SUBTITLE.getSingleMessage())), 5, 40, 5);
            }
            if (MessageConfig.ENABLE_XP_RECEIVED_ACTIONBAR.getSingleMessage().equals("true")) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Replaceable.inst("xp", String.valueOf(xp)).replace(ChatUtil.c(MessageConfig.XP_RECEIVED_ACTIONBAR.getSingleMessage()))));
            }
            if (MessageConfig.ENABLE_XP_RECEIVED_CHAT.getSingleMessage().equals("true")) {
                MessageConfig.XP_RECEIVED_CHAT.send(player, "xp", String.valueOf(xp));
            }
        }
        ActionLogs.log(player.getName() + "(" + player.getUniqueId() + ") took " + xp + " XP. The spawner is located in " + Utils.locationToString(getLocation()) + " and the UUID is " + getUuid().toString());
    }

    @Override
    public void sellStock(Player player, int delay, double multi) {
        long amount = getContentAmount();
        double rawMoney = plugin.getItemPriceForPlayerBigDecimal(player, this).doubleValue() * multi;
        // As in sellXP: refused when the price is 0 or less, or when full storage is required and
        // the stored amount is below the cap.
        if (rawMoney <= 0 || getSpawnerConfigData().isFullToCollect() && amount < getMaxStorage()) {
            if (delay == 0) {
                SoundsManager.getInstance().getError().play(player);
            }
            return;
        }
        PreSpawnerSellEvent event = new PreSpawnerSellEvent(player, this, rawMoney);
        Bukkit.getPluginManager().callEvent(event);
        // A cancelled event plays the error sound whatever the delay, unlike the checks above.
        if (event.isCancelled()) {
            SoundsManager.getInstance().getError().play(player);
            return;
        }
        double money = event.getAmount();
        player.closeInventory();
        // Stock is cleared before the deposit, using the possibly changed event amount.
        clearStock();
        CurrencyManager.getInstance().deposit(player, money);
        if (delay > 0) {
            VScheduler.sync().runLater(() -> {
                if (MessageConfig.ENABLE_MONEY_RECEIVED_TITLE.getSingleMessage().equals("true")) {
                    player.sendTitle(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_TITLE.getSingleMessage())), Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_SUBTITLE.getSingleMessage())), 5, 40, 5);
                }
                if (MessageConfig.ENABLE_MONEY_RECEIVED_ACTIONBAR.getSingleMessage().equals("true")) {
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_ACTIONBAR.getSingleMessage()))));
                }
                if (MessageConfig.ENABLE_MONEY_RECEIVED_CHAT.getSingleMessage().equals("true")) {
                    MessageConfig.MONEY_RECEIVED_CHAT.send(player, "money", Utils.formatPrice(money));
                }
                SoundsManager.getInstance().getSellStock().play(player);
            }, delay);
        } else {
            if (MessageConfig.ENABLE_MONEY_RECEIVED_TITLE.getSingleMessage().equals("true")) {
                player.sendTitle(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_TITLE.getSingleMessage())), Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_SUBTITLE.getSingleMessage())), 5, 40, 5);
            }
            if (MessageConfig.ENABLE_MONEY_RECEIVED_ACTIONBAR.getSingleMessage().equals("true")) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_ACTIONBAR.getSingleMessage()))));
            }
            if (MessageConfig.ENABLE_MONEY_RECEIVED_CHAT.getSingleMessage().equals("true")) {
                MessageConfig.MONEY_RECEIVED_CHAT.send(player, "money", Utils.formatPrice(money));
            }
            SoundsManager.getInstance().getSellStock().play(player);
        }

        // The item count was read before clearStock, so the log shows how much was sold.
        ActionLogs.log(player.getName() + "(" + player.getUniqueId() + ") sold the content of " + amount + " items for " + money + "$. The spawner is located in "
                + Utils.locationToString(getLocation()) + " and the UUID is " + getUuid().toString());

    }

    @Override
    public void sellStock(Player player, int delay) {
        long amount = getContentAmount();
        double rawMoney = plugin.getItemPriceForPlayerBigDecimal(player, this).doubleValue();
        if (rawMoney <= 0 || getSpawnerConfigData().isFullToCollect() && amount < getMaxStorage()) {
            if (delay == 0) {
                SoundsManager.getInstance().getError().play(player);
            }
            return;
        }
        PreSpawnerSellEvent event = new PreSpawnerSellEvent(player, this, rawMoney);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            SoundsManager.getInstance().getError().play(player);
            return;
        }
        double money = event.getAmount();
        player.closeInventory();
        clearStock();
        CurrencyManager.getInstance().deposit(player, money);
        if (delay > 0) {
            VScheduler.sync().runLater(() -> {
                if (MessageConfig.ENABLE_MONEY_RECEIVED_TITLE.getSingleMessage().equals("true")) {
                    player.sendTitle(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_TITLE.getSingleMessage())), Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_SUBTITLE.getSingleMessage())), 5, 40, 5);
                }
                if (MessageConfig.ENABLE_MONEY_RECEIVED_ACTIONBAR.getSingleMessage().equals("true")) {
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_ACTIONBAR.getSingleMessage()))));
                }
                if (MessageConfig.ENABLE_MONEY_RECEIVED_CHAT.getSingleMessage().equals("true")) {
                    MessageConfig.MONEY_RECEIVED_CHAT.send(player, "money", Utils.formatPrice(money));
                }
                SoundsManager.getInstance().getSellStock().play(player);
            }, delay);
        } else {
            if (MessageConfig.ENABLE_MONEY_RECEIVED_TITLE.getSingleMessage().equals("true")) {
                player.sendTitle(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_TITLE.getSingleMessage())), Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_SUBTITLE.getSingleMessage())), 5, 40, 5);
            }
            if (MessageConfig.ENABLE_MONEY_RECEIVED_ACTIONBAR.getSingleMessage().equals("true")) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Replaceable.inst("money", Utils.formatPrice(money)).replace(ChatUtil.c(MessageConfig.MONEY_RECEIVED_ACTIONBAR.getSingleMessage()))));
            }
            if (MessageConfig.ENABLE_MONEY_RECEIVED_CHAT.getSingleMessage().equals("true")) {
                MessageConfig.MONEY_RECEIVED_CHAT.send(player, "money", Utils.formatPrice(money));
            }
            SoundsManager.getInstance().getSellStock().play(player);
        }

        ActionLogs.log(player.getName() + "(" + player.getUniqueId() + ") sold the content of " + amount + " items for " + money + "$. The spawner is located in "
                + Utils.locationToString(getLocation()) + " and the UUID is " + getUuid().toString());
    }

    /**
     * Mutable count for one material; it puts no bounds on the amount.
     */
    public static class Storage implements IStorage {

        private Material material;
        private long amount;

        public Storage(Material material, long amount) {
            this.material = material;
            this.amount = amount;
        }

        @Override
        public Material getMaterial() {
            return material;
        }

        @Override
        public long getAmount() {
            return amount;
        }

        @Override
        public void setMaterial(Material material) {
            this.material = material;
        }

        @Override
        public void setAmount(long amount) {
            this.amount = amount;
        }
    }

    /**
     * The text form leaves out itemSpawnerMaterial, boosters and isOldBooster.
     */
    public record VirtualSpawnerProfile(UUID uuid, Location location, EntityType type, Material itemSpawnerMaterial, List<IStorage> content, int xp, long stack, List<Booster> boosters, boolean isOldBooster) {

        @Override
        public String toString() {
            return "VirtualSpawnerProfile{" +
                    "uuid=" + uuid +
                    ", location=" + location +
                    ", type=" + type +
                    ", content=" + content +
                    ", xp=" + xp +
                    ", stack=" + stack +
                    '}';
        }
    }


}
