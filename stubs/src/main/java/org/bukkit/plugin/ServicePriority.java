// Stand-in for the Bukkit API: none is served here.
package org.bukkit.plugin;

public enum ServicePriority
{
    Highest
}
