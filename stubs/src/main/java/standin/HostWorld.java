// Stand-in server host for tests: worlds, blocks, entities and inventories.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

class HostWorld implements World {
	final String name;
	final Map<String, HostBlock> blocks = new HashMap<>();
	final List<Entity> entities = new ArrayList<>();

	HostWorld(String name) { this.name = name; }
	public String getName() { return name; }
	public List<Player> getPlayers() {
		List<Player> out = new ArrayList<>();
		for (Player p : Host.players) if (p.getWorld() == this) out.add(p);
		return out;
	}
	public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new HostBlock(this, x, y, z)); }
	public <T extends Entity> T spawn(Location at, Class<T> type) {
		// Only armour stands and experience orbs can be spawned, and any other class throws
		// IllegalArgumentException, while Bukkit spawns any spawnable entity class.
		HostEntity e = type == ArmorStand.class ? new Stand() : type == ExperienceOrb.class ? new Orb() : null;
		if (e == null) throw new IllegalArgumentException(type.getName());
		e.location = at.clone();
		entities.add(e);
		return type.cast(e);
	}
	public List<Entity> getEntities() {
		List<Entity> out = new ArrayList<>(entities);
		out.addAll(getPlayers());
		return out;
	}
}

class HostBlock implements Block {
	final HostWorld world;
	final int x, y, z;
	Material type = Material.AIR;
	EntityType spawned = EntityType.PIG;
	HostInventory inventory;

	HostBlock(HostWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public Material getType() { return type; }
	public void setType(Material m) {
		// Only hoppers get an inventory, so chests and other containers have none here, unlike
		// Bukkit. Changing the type drops the hopper's items.
		if (m != type) inventory = m == Material.HOPPER ? new HostInventory(5) : null;
		type = m;
	}
	public BlockState getState() {
		if (type == Material.HOPPER) return new HostState.Hop(this);
		if (type != Material.SPAWNER) return new HostState(this);
		switch (Host.build) {
			case 0: return new org.bukkit.craftbukkit.v1_16_R3.block.CraftCreatureSpawner(this);
			case 1: return new org.bukkit.craftbukkit.v1_17_R1.block.CraftCreatureSpawner(this);
			case 2: return new org.bukkit.craftbukkit.v1_18_R2.block.CraftCreatureSpawner(this);
			default: return new HostState.Spawner(this);
		}
	}
	public Location getLocation() { return new Location(world, x, y, z); }
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
}

class HostEntity implements Entity {
	Location location;
	boolean valid = true;

	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }
	public void remove() { valid = false; ((HostWorld) getWorld()).entities.remove(this); }
	public boolean isValid() { return valid; }
}

class Stand extends HostEntity implements ArmorStand {
	boolean visible = true, gravity = true, marker, nameVisible;
	String name;

	public void setVisible(boolean v) { visible = v; }
	public void setGravity(boolean g) { gravity = g; }
	public void setMarker(boolean m) { marker = m; }
	public void setCustomName(String n) { name = n; }
	public String getCustomName() { return name; }
	public void setCustomNameVisible(boolean v) { nameVisible = v; }
}

class Orb extends HostEntity implements ExperienceOrb {
	int experience;

	public void setExperience(int value) { experience = value; }
	public int getExperience() { return experience; }
}

class HostInventory implements Inventory {
	final ItemStack[] slots;

	HostInventory(int size) { slots = new ItemStack[size]; }
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> overflow = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			int left = item.getAmount(), max = item.getMaxStackSize();
			for (int s = 0; s < slots.length && left > 0; s++) {
				if (slots[s] == null || !slots[s].isSimilar(item)) continue;
				int n = Math.max(0, Math.min(left, max - slots[s].getAmount()));
				slots[s].setAmount(slots[s].getAmount() + n);
				left -= n;
			}
			for (int s = 0; s < slots.length && left > 0; s++) {
				if (slots[s] != null) continue;
				slots[s] = item.clone();
				slots[s].setAmount(Math.min(left, max));
				left -= slots[s].getAmount();
			}
			if (left > 0) {
				overflow.put(i, item.clone());
				overflow.get(i).setAmount(left);
			}
		}
		return overflow;
	}
	public int firstEmpty() { return Arrays.asList(slots).indexOf(null); }
	public boolean containsAtLeast(ItemStack item, int amount) {
		int n = 0;
		for (ItemStack s : slots) if (s != null && s.isSimilar(item)) n += s.getAmount();
		return n >= amount;
	}
	public ItemStack[] getContents() { return slots.clone(); }
	public int getSize() { return slots.length; }
}

class Pack extends HostInventory implements PlayerInventory {
	/**
	 * Bukkit's player inventory also counts armour and off-hand slots, which gives it a size of
	 * 41.
	 */
	Pack() { super(36); }
}
