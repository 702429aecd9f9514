/*
 * Runs the built plugin end to end on Host. It boots the build named by the first argument, or
 * 1.21, in a new temporary folder, loads the jar and places a zombie spawner beside a joined
 * player. After a minute of ticks it prints the hologram lines, the stored items and the XP, sells
 * both and prints the balance.
 */
package net.dalterio.virtualspawner;

import java.io.File;
import java.nio.file.Files;

import net.dalterio.virtualspawner.api.interfaces.IStorage;
import net.dalterio.virtualspawner.api.interfaces.IVirtualSpawner;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

import standin.Host;

/**
 * The README's start: plays the stand-in server as one build, 1.21 unless another is given.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // A fresh temporary folder means no saved spawners from earlier runs are loaded.
        Host.boot(args.length > 0 ? args[0] : "1.21", Files.createTempDirectory("virtualspawner").toFile());
        World world = Host.createWorld("world");
        // The plugin jar has to be built at this path first.
        Host.loadPlugin(new File("target/VirtualSpawner.jar"));
        Player player = Host.join("Steve", new Location(world, 0, 64, 0));
        Host.place(player, new Location(world, 2, 64, 2), Material.SPAWNER, EntityType.ZOMBIE);
        // 20 ticks make a second, so this runs 60 seconds.
        Host.tick(20 * 60);

        // Only one spawner was placed, so the first value in the ticker's map is it.
        IVirtualSpawner spawner = SpawnerPlugin.get().getManager(SpawnerManager.class).getSpawnerTicker().getSpawners().values().iterator().next();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof ArmorStand stand) {
                System.out.println("Hologram: " + ChatColor.stripColor(stand.getCustomName()));
            }
        }
        for (IStorage storage : spawner.getContent()) {
            System.out.println("Stored: " + storage.getAmount() + " " + storage.getMaterial());
        }
        System.out.println("XP: " + spawner.getXp());
        // A delay of 0 makes both sales happen at once, so the balance below already includes
        // them.
        spawner.sellStock(player, 0);
        spawner.sellXP(player, 0);
        System.out.println("Balance: " + Host.economy().getBalance(player));
        Bukkit.getPluginManager().disablePlugin(SpawnerPlugin.get());
    }
}
