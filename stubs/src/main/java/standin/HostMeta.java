// Stand-in server host for tests.
package standin;

import java.util.Objects;
import org.bukkit.inventory.meta.ItemMeta;

public class HostMeta implements ItemMeta {
	private Integer modelData;

	public void setCustomModelData(Integer data) { modelData = data; }
	/**
	 * Gives 0 when unset, where CraftBukkit's meta throws IllegalStateException.
	 */
	public int getCustomModelData() { return modelData == null ? 0 : modelData; }
	public boolean hasCustomModelData() { return modelData != null; }
	@Override public HostMeta clone() {
		HostMeta m = new HostMeta();
		m.modelData = modelData;
		return m;
	}
	@Override public boolean equals(Object o) { return o instanceof HostMeta m && Objects.equals(m.modelData, modelData); }
	@Override public int hashCode() { return Objects.hashCode(modelData); }
	@Override public String toString() { return "meta{model=" + modelData + "}"; }
}
