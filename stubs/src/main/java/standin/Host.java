// Stand-in server host for tests: boots a build, loads plug-ins, joins players, places blocks, ticks.
package standin;

import com.bgsoftware.wildloaders.api.WildLoaders;
import com.bgsoftware.wildloaders.api.loaders.ChunkLoader;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public final class Host {
	public static final List<String> BUILDS = List.of("1.16.5", "1.17.1", "1.18.2", "1.19.4", "1.20.4", "1.20.6", "1.21");
	static final String[] PACKAGES = {"v1_16_R3", "v1_17_R1", "v1_18_R2", "v1_19_R3", "v1_20_R3", "v1_20_R4", "v1_21_R1"};
	public static int build; // index in BUILDS, -1 for another build
	public static String version;
	public static File root;
	public static long currentTick;
	public static final List<Player> players = new ArrayList<>();
	public static final Map<String, World> worlds = new HashMap<>();
	public static final Map<String, ItemStack> items = new HashMap<>();
	public static final List<ChunkLoader> chunkLoaders = new ArrayList<>();
	public static final WildLoaders wildLoaders = () -> chunk -> chunkLoaders.stream().filter(l -> l.getLocation().getChunk().equals(chunk)).findFirst();
	public static PluginManager plugins;
	public static BukkitScheduler scheduler;
	public static ServicesManager services;
	static Economy economy;

	public static void boot(String buildName, File rootFolder) {
		build = BUILDS.indexOf(buildName);
		version = buildName + "-R0.1-SNAPSHOT";
		root = rootFolder;
		currentTick = 0;
		players.clear();
		worlds.clear();
		items.clear();
		chunkLoaders.clear();
		plugins = new Plugins();
		scheduler = new Scheduler();
		services = new Services();
		economy = new Bank();
		for (String name : List.of("Vault", "ItemsAdder", "WildLoaders")) start(new JavaPlugin() {}, name, null);
		services.register(Economy.class, economy, plugins.getPlugin("Vault"), ServicePriority.Normal);
	}

	public static World createWorld(String name) {
		World w = new HostWorld(name);
		worlds.put(name, w);
		return w;
	}

	public static Plugin loadPlugin(File jarOrFolder) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[]{jarOrFolder.toURI().toURL()}, Host.class.getClassLoader());
		Map<?, ?> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		start(plugin, (String) yml.get("name"), loader);
		return plugin;
	}

	static void start(JavaPlugin plugin, String name, ClassLoader loader) {
		set(plugin, "name", name);
		set(plugin, "dataFolder", new File(root, "plugins/" + name));
		set(plugin, "classLoader", loader);
		((Plugins) plugins).byName.put(name, plugin);
		plugin.onLoad();
		set(plugin, "enabled", true);
		plugin.onEnable();
	}

	static void set(Object plugin, String field, Object value) {
		try {
			Field f = JavaPlugin.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(plugin, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static HostPlayer join(String name, Location at) {
		HostPlayer p;
		try {
			p = build < 0 ? new HostPlayer() : (HostPlayer) Class.forName("org.bukkit.craftbukkit." + PACKAGES[build] + ".entity.CraftPlayer").getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		p.name = name;
		p.location = at.clone();
		players.add(p);
		plugins.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	public static void quit(Player p) {
		plugins.callEvent(new PlayerQuitEvent(p));
		players.remove(p);
	}

	public static BlockPlaceEvent place(Player p, Location at, Material type, EntityType spawnedType) {
		HostBlock block = (HostBlock) at.getBlock();
		block.setType(type);
		if (spawnedType != null) block.spawned = spawnedType;
		BlockPlaceEvent e = new BlockPlaceEvent(block, p);
		plugins.callEvent(e);
		// A cancelled placement leaves air, whereas Bukkit restores the block that was there
		// before.
		if (e.isCancelled()) block.setType(Material.AIR);
		return e;
	}

	public static void tick(int n) {
		for (int i = 0; i < n; i++) {
			currentTick++;
			((Scheduler) scheduler).runDue();
		}
	}

	public static List<Object> received(Player p) { return new ArrayList<>(((HostPlayer) p).channel.outboundMessages()); }
	public static void clearReceived(Player p) { ((HostPlayer) p).channel.outboundMessages().clear(); }
	public static Economy economy() { return economy; }

	public static ChunkLoader addChunkLoader(Location at) {
		Location l = at.clone();
		ChunkLoader loader = () -> l;
		chunkLoaders.add(loader);
		return loader;
	}
}

final class Plugins implements PluginManager {
	record Registration(Listener listener, Plugin plugin) {}
	final Map<String, Plugin> byName = new HashMap<>();
	final List<Registration> registrations = new ArrayList<>();

	/**
	 * Accepts plugins that are not enabled, where Bukkit throws an IllegalPluginAccessException.
	 */
	public void registerEvents(Listener listener, Plugin plugin) { registrations.add(new Registration(listener, plugin)); }
	public void callEvent(Event event) {
		// Handlers run in registration order with EventPriority ignored, and a handler's exception
		// reaches the caller, whereas Bukkit sorts handlers by priority and logs their exceptions
		// before carrying on.
		for (Registration r : new ArrayList<>(registrations))
			for (Class<?> c = r.listener.getClass(); c != Object.class; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods()) {
					EventHandler h = m.getAnnotation(EventHandler.class);
					if (h == null || m.getParameterCount() != 1 || !m.getParameterTypes()[0].isInstance(event)) continue;
					if (h.ignoreCancelled() && event instanceof Cancellable x && x.isCancelled()) continue;
					try {
						m.setAccessible(true);
						m.invoke(r.listener, event);
					} catch (ReflectiveOperationException e) {
						Throwable cause = e instanceof InvocationTargetException i ? i.getCause() : e;
						throw cause instanceof RuntimeException re ? re : new RuntimeException(cause);
					}
				}
	}
	public void disablePlugin(Plugin plugin) {
		// Listeners and tasks are dropped, but services the plugin registered stay loadable,
		// unlike Bukkit, which unregisters them and also fires a PluginDisableEvent.
		if (!plugin.isEnabled()) return;
		Host.set(plugin, "enabled", false);
		((JavaPlugin) plugin).onDisable();
		Host.scheduler.cancelTasks(plugin);
		registrations.removeIf(r -> r.plugin == plugin);
	}
	public boolean isPluginEnabled(String name) { return byName.containsKey(name) && byName.get(name).isEnabled(); }
	public Plugin getPlugin(String name) { return byName.get(name); }
}

final class Scheduler implements BukkitScheduler {
	final List<Task> tasks = new ArrayList<>();
	int ids;

	final class Task implements BukkitTask {
		final int id = ++ids;
		final Plugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(Plugin plugin, Runnable run, long delay, long period) {
			this.plugin = plugin;
			this.run = run;
			this.period = period;
			next = Host.currentTick + Math.max(1, delay);
			tasks.add(this);
		}
		public int getTaskId() { return id; }
		public void cancel() { tasks.remove(this); }
	}

	public BukkitTask runTask(Plugin p, Runnable r) { return new Task(p, r, 1, 0); }
	public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return new Task(p, r, delay, 0); }
	public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return new Task(p, r, delay, Math.max(1, period)); }
	/**
	 * Runs on the tick loop like a sync timer, not on a separate thread as in Bukkit.
	 */
	public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return runTaskTimer(p, r, delay, period); }
	public void cancelTasks(Plugin p) { tasks.removeIf(t -> t.plugin == p); }

	void runDue() {
		for (Task t : new ArrayList<>(tasks)) {
			if (t.next > Host.currentTick || !tasks.contains(t)) continue;
			if (t.period > 0) t.next += t.period;
			else tasks.remove(t);
			t.run.run();
		}
	}
}

final class Services implements ServicesManager {
	final Map<Class<?>, Object> providers = new HashMap<>();

	/**
	 * Priority and plugin are ignored, and a later registration replaces the earlier one, while
	 * Bukkit keeps every provider and load returns the one with the highest priority.
	 */
	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) { providers.put(service, provider); }
	public <T> T load(Class<T> service) { return service.cast(providers.get(service)); }
}

final class Bank implements Economy {
	final Map<UUID, Double> balances = new HashMap<>();

	public EconomyResponse depositPlayer(OfflinePlayer p, double amount) {
		return new EconomyResponse(amount, balances.merge(p.getUniqueId(), amount, Double::sum));
	}
	public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), 0.0); }
}
