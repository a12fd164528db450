/*
 * Keeps the token cache in step with connections: a join starts loading the player's record, and a
 * quit writes it to disk on an async task.
 */
package me.sean0402.tokens.Events;

import java.util.UUID;

import me.sean0402.tokens.Tokens;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener
{
    @EventHandler
    public void onJoin(PlayerJoinEvent event)
    {
        // The callback is empty because the call only pulls the record into the cache.
        Tokens.getInstance().getUserRegister().getUser(event.getPlayer().getUniqueId(), data -> {});
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event)
    {
        Tokens.getInstance().getServer().getScheduler().runTaskAsynchronously(Tokens.getInstance(), () ->
        {
            UUID uuid = event.getPlayer().getUniqueId();

            Tokens.getInstance().getUserRegister().saveUser(uuid);
        });
    }
}
