/*
 * Turns a right-click with the configured token item into a deposit. The event is cancelled and
 * the main hand is emptied. The stack's full count is then credited through the user register's
 * callback lookup, which tells the player how many tokens were deposited.
 */
package me.sean0402.tokens.Events;

import me.sean0402.tokens.Tokens;
import me.sean0402.tokens.Util.Language;
import me.sean0402.tokens.Util.Methods;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class TokenListener implements Listener
{
    @EventHandler
    public void onInteract(PlayerInteractEvent event)
    {
        ItemStack item = event.getItem();

        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        if (item == null || !item.isSimilar(Tokens.getInstance().getTokenItem()))
            return;

        Player player = event.getPlayer();
        // Read before the hand is cleared, so a held stack of 4 credits 4 tokens.
        int amount = item.getAmount();

        event.setCancelled(true);
        player.getInventory().setItemInMainHand(null);
        Tokens.getInstance().getUserRegister().getUser(player.getUniqueId(), data ->
        {
            data.giveTokens(amount);
            Methods.sendMessage(true, false, player, Language.DEPOSIT_DEPOSITED.toString()
                    .replace("%TOKENS%", String.valueOf(amount)));
        });
    }
}
