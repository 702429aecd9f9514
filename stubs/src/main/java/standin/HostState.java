// Stand-in server host for tests.
package standin;

import java.util.Locale;
import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.protocol.game.PacketPlayOutTileEntityData;
import net.minecraft.world.level.block.entity.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.*;
import org.bukkit.inventory.Inventory;

public class HostState implements BlockState {
	private final HostBlock block;
	private final Material type;
	private EntityType spawned;

	public HostState(Block block) { this.block = (HostBlock) block; type = this.block.type; spawned = this.block.spawned; }
	public Material getType() { return type; }
	public Block getBlock() { return block; }
	public Location getLocation() { return block.getLocation(); }
	/**
	 * Gives the material's default data rather than the block's own state, which is what Bukkit
	 * returns.
	 */
	public BlockData getBlockData() { return type.createBlockData(); }
	public EntityType getSpawnedType() { return spawned; }
	public void setSpawnedType(EntityType t) { spawned = t; }
	public Inventory getInventory() { return block.inventory; }
	protected String mobId() { return "minecraft:" + spawned.name().toLowerCase(Locale.ROOT); }

	// {SpawnData={id=..}}, wrapped: {SpawnData={entity={id=..}}}
	protected NBTTagCompound spawnData(boolean wrapped) {
		NBTTagCompound id = new NBTTagCompound(), data = id, nbt = new NBTTagCompound();
		id.a("id", mobId());
		if (wrapped) {
			data = new NBTTagCompound();
			data.a("entity", id);
		}
		nbt.a("SpawnData", data);
		return nbt;
	}

	public boolean update() {
		if (block.type != type) return false;
		block.spawned = spawned;
		if (type == Material.SPAWNER && Host.build >= 3)
			for (Player p : block.world.getPlayers()) {
				TileEntity tile = new TileEntity(new BlockPosition(block.x, block.y, block.z), TileEntityTypes.j, spawnData(true));
				((HostPlayer) p).send(PacketPlayOutTileEntityData.a(tile));
			}
		return true;
	}

	static class Spawner extends HostState implements CreatureSpawner {
		Spawner(Block b) { super(b); }
	}

	static class Hop extends HostState implements Hopper {
		Hop(Block b) { super(b); }
	}
}
