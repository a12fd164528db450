// Stand-in for the Bukkit API: none is served here.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** An online player; what it is sent is printed on the stand-in server's console. */
public class Player implements CommandSender, OfflinePlayer
{
    private final String name;
    private final UUID uniqueId;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;

    public Player(String name, UUID uniqueId, World world)
    {
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = new Location(world, 0, 64, 0);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public UUID getUniqueId()
    {
        return uniqueId;
    }

    public Location getLocation()
    {
        return location;
    }

    public World getWorld()
    {
        return location.getWorld();
    }

    public PlayerInventory getInventory()
    {
        return inventory;
    }

    public void setOp(boolean op)
    {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission)
    {
        // Every permission follows the op flag here; Bukkit also applies each permission's
        // declared default, such as true for all players, and any attachments.
        return op;
    }

    @Override
    public void sendMessage(String message)
    {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public Spigot spigot()
    {
        return new Spigot();
    }

    public class Spigot
    {
        public void sendMessage(ChatMessageType type, BaseComponent... components)
        {
            String where = type == ChatMessageType.ACTION_BAR ? " action bar] " : "] ";
            Bukkit.getServer().print("[" + name + where + BaseComponent.toPlainText(components));
        }
    }
}
