// Stand-in for 1.16.5 server internals.
package net.minecraft.server.v1_16_R3;

public interface NBTBase {}
