/*
 * Holds the one active database that startup sets and other code reads.
 */
package net.dalterio.virtualspawner.database;

import lombok.Getter;
import lombok.Setter;

public class DatabaseManager {
    @Getter private static final DatabaseManager instance = new DatabaseManager();
    @Getter @Setter private IDatabase database;
}
