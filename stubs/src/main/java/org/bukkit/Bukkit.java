// Stand-in for the Bukkit API: none is served here.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit
{
    private static Server server;

    private Bukkit()
    {
    }

    public static Server getServer()
    {
        return server;
    }

    /**
     * Bukkit refuses to replace a server once set; this overwrites it.
     */
    public static void setServer(Server server)
    {
        Bukkit.server = server;
    }

    public static ServicesManager getServicesManager()
    {
        return server.getServicesManager();
    }

    public static Player getPlayer(String name)
    {
        return server.getPlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers()
    {
        return server.getOnlinePlayers();
    }
}
