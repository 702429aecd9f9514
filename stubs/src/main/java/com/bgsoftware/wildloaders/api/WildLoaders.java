// Stand-in for the WildLoaders API.
package com.bgsoftware.wildloaders.api;

import com.bgsoftware.wildloaders.api.managers.LoadersManager;

public interface WildLoaders {
	LoadersManager getLoaders();
}
