package net.dalterio.virtualspawner.spawner;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.dalterio.virtualspawner.config.DropType;

/**
 * The first count entries of both arrays are one generation's drops and their amounts.
 */
@Getter
@AllArgsConstructor
public class DropGeneration {
    private final DropType[] dropTypes;
    private final long[] amounts;
    private final int count;
}
