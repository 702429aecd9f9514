// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.nbt;

import java.util.*;

public class NBTTagCompound implements NBTBase {
	private final Map<String, Object> map = new LinkedHashMap<>();

	public void setInt(String key, int value) { map.put(key, value); }
	public void setString(String key, String value) { map.put(key, value); }
	public void setByte(String key, byte value) { map.put(key, value); }
	public void set(String key, NBTBase value) { map.put(key, value); }
	public void a(String key, int value) { map.put(key, value); }
	public void a(String key, String value) { map.put(key, value); }
	public void a(String key, byte value) { map.put(key, value); }
	public void a(String key, NBTBase value) { map.put(key, value); }
	/**
	 * Prints Java map text, unlike the server class, which prints NBT text.
	 */
	@Override public String toString() { return map.toString(); }
}
