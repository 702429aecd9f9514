/*
 * Draws a spawner's type, stack, stored amount and XP as floating name lines. init spawns the
 * stands and names them, update renames them later on the server thread, and remove despawns them.
 * The stand list is the only state, and refresh writes as many names as there are stands, reading
 * the template lines by index.
 */
package net.dalterio.virtualspawner.spawner.ui;

import java.util.ArrayList;
import java.util.List;

import me.serbob.commons.managers.HologramsManager;
import me.serbob.commons.scheduler.VScheduler;
import me.serbob.commons.utils.messages.ChatUtil;
import me.serbob.commons.utils.messages.Replaceable;

import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;

/**
 * One invisible marker armour stand per configured line, stacked above the spawner block.
 * init and remove run on the caller's thread, update schedules itself on the server thread.
 */
public class SpawnerHologram {
    private static final double LINE_HEIGHT = 0.25;

    private final VirtualSpawner spawner;
    private final List<ArmorStand> lines = new ArrayList<>();

    public SpawnerHologram(VirtualSpawner spawner) {
        this.spawner = spawner;
    }

    public void init() {
        int count = HologramsManager.getInstance().getLines().size();
        // With 3 template lines the top sits 1 + 0.25 × 3 = 1.75 above the block's base, and the
        // stands come at 1.75, 1.5 and 1.25; adding 0.5 on x and z centres them, which is why
        // HologramTest expects x 3.5 for block x 3.
        Location top = spawner.getLocation().clone().add(0.5, 1 + LINE_HEIGHT * count, 0.5);
        for (int i = 0; i < count; i++) {
            ArmorStand stand = top.getWorld().spawn(top.clone().add(0, -LINE_HEIGHT * i, 0), ArmorStand.class);
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setMarker(true);
            stand.setCustomNameVisible(true);
            lines.add(stand);
        }
        // Names are set at once, so new stands never show blank.
        refresh();
    }

    public void update() {
        VScheduler.sync().run(this::refresh);
    }

    public void remove() {
        for (ArmorStand stand : lines) {
            stand.remove();
        }
        // Emptying the list stops later refreshes from touching despawned stands and lets init run
        // again without duplicates.
        lines.clear();
    }

    private void refresh() {
        List<String> text = HologramsManager.getInstance().getLines();
        // Item spawners show their material, all others their entity type; HologramTest reads
        // "ZOMBIE x1" from the first line.
        String type = spawner.isItemSpawner() ? spawner.getItemSpawnerMaterial().name() : spawner.getEntityType().name();
        for (int i = 0; i < lines.size(); i++) {
            String line = Replaceable.inst("type", type).replace(text.get(i));
            line = Replaceable.inst("stack", String.valueOf(spawner.getStack())).replace(line);
            line = Replaceable.inst("amount", String.valueOf(spawner.getContentAmount())).replace(line);
            line = Replaceable.inst("xp", String.valueOf(spawner.getXp())).replace(line);
            lines.get(i).setCustomName(ChatUtil.c(line));
        }
    }
}
