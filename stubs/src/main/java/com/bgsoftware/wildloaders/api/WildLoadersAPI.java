// Stand-in for the WildLoaders API.
package com.bgsoftware.wildloaders.api;

public final class WildLoadersAPI {
	private WildLoadersAPI() {}
	public static WildLoaders getWildLoaders() { return standin.Host.wildLoaders; }
}
