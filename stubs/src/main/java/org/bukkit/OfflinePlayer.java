// Stand-in for the Bukkit API: none is served here.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer
{
    UUID getUniqueId();

    String getName();
}
