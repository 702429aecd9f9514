// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.nbt;

public interface NBTBase {}
