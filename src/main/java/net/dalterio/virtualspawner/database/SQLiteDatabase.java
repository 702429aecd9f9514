/*
 * Stores spawners in a single SQLite table through one JDBC connection, which the constructor
 * opens after creating the table if needed. save writes a full row with INSERT OR REPLACE keyed on
 * the spawner UUID, remove deletes by UUID, and loadAll parses every row back into profiles that
 * SpawnerPlugin turns into spawners. close releases the connection. Every method that touches the
 * connection is synchronized on the instance, so concurrent callers use it one at a time.
 */
package net.dalterio.virtualspawner.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.serbob.commons.booster.BoosterManager;
import me.serbob.commons.events.EventManager;
import me.serbob.commons.objectholders.booster.Booster;

import net.dalterio.virtualspawner.api.interfaces.IStorage;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;

/**
 * One row per spawner. Content is stored as MATERIAL:amount and boosters as id:placer:expiry,
 * comma separated; boosters are rebuilt from the registry when loaded. XP is stored without the
 * event multiplier.
 */
public class SQLiteDatabase implements IDatabase {
    /**
     * Shared by all methods and held open until close; no method reconnects.
     */
    private final Connection connection;

    public SQLiteDatabase(File file) {
        try {
            // SQLite creates the file if it is absent, and the absolute path places it in the
            // given folder whatever the working directory is.
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS spawners (uuid TEXT PRIMARY KEY, world TEXT, x INTEGER, y INTEGER, z INTEGER, "
                        + "type TEXT, item_material TEXT, stack INTEGER, xp INTEGER, content TEXT, boosters TEXT)");
            }
        } catch (SQLException e) {
            // A failure to open the database or create the table aborts construction with an
            // unchecked exception carrying the SQL error.
            throw new IllegalStateException("Could not open " + file, e);
        }
    }

    @Override
    public synchronized void save(VirtualSpawner spawner) {
        // Two stored materials, STONE 64 and DIRT 3, are joined below into STONE:64,DIRT:3.
        List<String> content = new ArrayList<>();
        for (IStorage storage : spawner.getContent()) {
            content.add(storage.getMaterial().name() + ":" + storage.getAmount());
        }
        List<String> boosters = new ArrayList<>();
        for (Booster booster : spawner.getBoosters()) {
            // A booster without a placer writes an empty middle field, as in speed::-1, which
            // loadAll turns back into a null placer.
            boosters.add(booster.getBoosterId() + ":" + (booster.getWhoPlaced() == null ? "" : booster.getWhoPlaced()) + ":" + booster.getExpirationTime());
        }
        Location location = spawner.getLocation();
        // INSERT OR REPLACE makes save an upsert: because uuid is the primary key, a second save
        // of the same spawner overwrites its row instead of adding one.
        try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO spawners VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, spawner.getUuid().toString());
            statement.setString(2, location.getWorld().getName());
            statement.setInt(3, location.getBlockX());
            statement.setInt(4, location.getBlockY());
            statement.setInt(5, location.getBlockZ());
            statement.setString(6, spawner.getEntityType().name());
            // Entity spawners store SQL NULL here, which loadAll reads back as a null material.
            statement.setString(7, spawner.isItemSpawner() ? spawner.getItemSpawnerMaterial().name() : null);
            statement.setLong(8, spawner.getStack());
            // With a multiplier of 1.5, 150 XP is stored as 100, and 151 becomes 100.67, which
            // rounds to 101.
            statement.setLong(9, Math.round(spawner.getXp() / EventManager.getInstance().getXPMultiplier()));
            statement.setString(10, String.join(",", content));
            statement.setString(11, String.join(",", boosters));
            statement.executeUpdate();
        } catch (SQLException e) {
            // A failed write is only printed, and save returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void remove(UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM spawners WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of worlds that are not loaded are left out.
     */
    @Override
    public synchronized List<VirtualSpawner.VirtualSpawnerProfile> loadAll() {
        List<VirtualSpawner.VirtualSpawnerProfile> profiles = new ArrayList<>();
        // The statement and the result set close together when the loop ends or fails.
        try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery("SELECT * FROM spawners")) {
            while (result.next()) {
                // Worlds are looked up among those currently loaded, so this must run after the
                // worlds have loaded.
                World world = Bukkit.getWorld(result.getString("world"));
                if (world == null) continue;
                List<IStorage> content = new ArrayList<>();
                // Each entry splits on colons, so STONE:64 gives material STONE and amount 64; an
                // unknown name or a non-number throws an unchecked exception out of loadAll.
                for (String entry : split(result.getString("content"))) {
                    String[] parts = entry.split(":");
                    content.add(new VirtualSpawner.Storage(Material.valueOf(parts[0]), Long.parseLong(parts[1])));
                }
                // A copy-on-write list, so iterating a spawner's boosters never throws
                // ConcurrentModificationException while other threads add or remove entries.
                List<Booster> boosters = new CopyOnWriteArrayList<>();
                for (String entry : split(result.getString("boosters"))) {
                    String[] parts = entry.split(":");
                    // Only the id, placer and expiry come from the row, so changed template values
                    // apply to saved boosters, and ids no longer configured are dropped.
                    Booster registered = BoosterManager.getInstance().getNormalBoosters().get(parts[0]);
                    if (registered == null) continue;
                    // An empty placer field becomes null; any other value must parse as a UUID.
                    boosters.add(new Booster(parts[1].isEmpty() ? null : UUID.fromString(parts[1]), parts[0], registered.getDisplayName(), registered.getBoosterType(),
                            registered.getBoosterItem(), registered.getMultiplier(), Long.parseLong(parts[2])));
                }
                String item = result.getString("item_material");
                // XP is read as an int and the stack as a long, mirroring the columns that save
                // writes.
                profiles.add(new VirtualSpawner.VirtualSpawnerProfile(UUID.fromString(result.getString("uuid")),
                        new Location(world, result.getInt("x"), result.getInt("y"), result.getInt("z")), EntityType.valueOf(result.getString("type")),
                        item == null ? null : Material.valueOf(item), content, result.getInt("xp"), result.getLong("stack"), boosters, false));
            }
        } catch (SQLException e) {
            // A database error is printed and the profiles parsed so far are returned, so startup
            // continues with a partial list.
            e.printStackTrace();
        }
        return profiles;
    }

    private static String[] split(String text) {
        // An empty column yields no entries instead of one empty string, which would otherwise
        // fail to parse.
        return text.isEmpty() ? new String[0] : text.split(",");
    }

    @Override
    public synchronized void close() {
        try {
            // After close, the other methods fail on the closed connection, and save and remove
            // only print the error.
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
