// Stand-in for the Bukkit API.
package org.bukkit;

public final class NamespacedKey {
	private final String namespace, key;

	private NamespacedKey(String namespace, String key) { this.namespace = namespace; this.key = key; }
	/**
	 * The key is not checked, unlike in Bukkit.
	 */
	public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
	@Override public String toString() { return namespace + ":" + key; }
}
