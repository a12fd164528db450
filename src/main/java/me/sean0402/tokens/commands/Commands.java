/*
 * Handles the tokens command and its tab completion for a Bukkit plugin. With no arguments it
 * shows the sender's own balance, and with one unknown word it looks up another player's balance.
 * Otherwise the first argument is matched against the MainCommands aliases, and the permission is
 * checked before dispatching to the add, remove, set, withdraw or reload handler. Balances are
 * read and changed through callbacks from the plugin's user register. Withdrawn and added tokens
 * are handed out as clones of the configured token item through giveItem, which drops at the
 * player's feet whatever does not fit.
 */
package me.sean0402.tokens.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.sean0402.tokens.Tokens;
import me.sean0402.tokens.Util.ItemBuilder;
import me.sean0402.tokens.Util.Language;
import me.sean0402.tokens.Util.Methods;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.StringUtil;

public class Commands implements TabExecutor {

    /**
     * Registers this one object as both executor and tab completer for the command named Tokens,
     * so the command works only after this constructor has run.
     */
    public Commands() {
        Tokens.getInstance().getCommand("Tokens").setExecutor(this);
        Tokens.getInstance().getCommand("Tokens").setTabCompleter(this);
    }

    /**
     * Each constant pairs a comma-separated alias list with the permission node that
     * checkCommandPermissions requires before the handler runs.
     */
    private enum MainCommands {
        //cmdName, perm
        SET("set,settokens,settoken", "tokens.set"),
        REMOVE("remove,removetokens,removetoken", "tokens.remove"),
        ADDTOKENS("add,addtokens,addtoken", "tokens.addtokens"),
        WITHDRAW("withdraw,withdra", "tokens.withdraw"),
        RELOAD("reload,rel", "tokens.reload");

        private String cmdName;
        private String perm;

        MainCommands(final String name, final String perm) {
            cmdName = name;
            this.perm = perm;
        }

        /**
         * Returns a constant only when the label is tokens, ignoring case, so an alias label
         * yields null for every argument. Each constant's alias list is split on commas and
         * compared ignoring case; for example "ADD" matches "add" and returns ADDTOKENS.
         * Declaration order decides ties, but no alias is shared between constants.
         */
        public static MainCommands match(final String label, final String firstArg) {
            boolean tokensLabel = false;

            if (label.equalsIgnoreCase("tokens"))
                tokensLabel = true;

            for (final MainCommands cmd : MainCommands.values()) {
                if (tokensLabel) {
                    for (final String item : cmd.cmdName.split(",")) {
                        if (firstArg.equalsIgnoreCase(item)) return cmd;
                    }
                }
            }
            return null;
        }

        /**
         * When the first argument equals cmdName, ignoring case, returns a copy without it and
         * appends that word to name after a space; otherwise it returns args as given. An empty
         * array is returned at once, so args[0] is never read when absent.
         */
        public String[] trim(String[] args, StringBuffer name) {
            if (args.length == 0) return args;
            if (!args[0].equalsIgnoreCase(cmdName)) return args;
            final String[] newArgs = new String[args.length - 1];
            System.arraycopy(args, 1, newArgs, 0, newArgs.length);
            if (name != null) name.append(" " + args[0]);
            return newArgs;
        }

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A console sender with no arguments skips this branch's return and reaches match with an
        // empty string, which returns null and ends the command silently.
        if (command.getName().equalsIgnoreCase("tokens") && args.length == 0) {
            if (sender instanceof Player) {
                final Player player = (Player) sender;
                // The reply is sent from inside the callback because the balance is known only
                // once the register hands over the user data.
                Tokens.getInstance().getUserRegister().getUser(player.getUniqueId(), data -> {
                    int tokens = data.getTokens();
                    Methods.sendMessage(true, false, player, Language.TOKENS_SELF.toString()
                            .replace("%TOKENS%", String.valueOf(tokens)));
                });
                return true;
            }
        } else {
            // The else branch means args has at least one element here, so args[0] is safe to
            // read.
            if (args[0].equalsIgnoreCase("help")) {
                cmdHelp(sender);
                return true;
            }
            // A single argument that names no subcommand is taken as a player name.
            if (args.length == 1 && MainCommands.match(label, args[0]) == null) {
                final Player player = Bukkit.getPlayer(args[0]);

                if (player == null) {
                    Methods.sendMessage(true, false, sender,  Language.INVALID_PLAYER.toString().replace("%PLAYER%", args[0]));
                    return true;
                }

                // The player is non-null at this point, so this test always passes once the null
                // case has returned.
                if (player != null) {
                    Tokens.getInstance().getUserRegister().getUser(player.getUniqueId(), data -> Methods.sendMessage(true, false, sender, Language.TOKENS_OTHER.toString()
                            .replace("%PLAYER%", player.getName()).replace("%TOKENS%", String.valueOf(data.getTokens()))));
                    return true;
                }
            }
        }

        // With no arguments match gets "" and returns null.
        final MainCommands cmd = MainCommands.match(label, (args.length >= 1 ? args[0] : ""));

        if (cmd == null) {
            return true;
        }

        // Starts from the label, and trim appends the consumed subcommand word to it.
        final StringBuffer cmdName = new StringBuffer(label);
        args = cmd.trim(args, cmdName);

        // Denied senders get the no-permission message inside checkCommandPermissions, so
        // returning true here avoids Bukkit's usage text as well.
        if (!checkCommandPermissions(sender, args, cmd)) return true;


        switch (cmd) {
            case ADDTOKENS:
                cmdAddTokens(sender, args);
                break;
            case REMOVE:
                cmdTakeTokens(sender, args);
                break;
            case SET:
                cmdSetTokens(sender, args);
                break;
            case WITHDRAW:
                cmdWithdraw(sender, args);
                break;
            case RELOAD:
                cmdReload(sender);
                break;
        }
        return true;
    }
    /**
     *
     * @param sender the sender who receives the help message
     */
    private void cmdHelp(CommandSender sender) {
        Language.HELP.msg(sender);
    }

    /**
     * tab Completion
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // For one argument, completion offers only the fixed subcommand names that start with what
        // was typed, ignoring case; for example "se" gives settokens and "h" gives Help.
        if (command.getName().equalsIgnoreCase("tokens")) {
            final ArrayList<String> list = new ArrayList<>();
            String lastArg = "";

            if (args.length == 1) {
                for (final Player online : Bukkit.getOnlinePlayers())
                    list.add(online.getName());
                return StringUtil.copyPartialMatches(args[0], Arrays.asList("Help", "addtokens", "removetokens", "settokens", "withdraw", "reload"), new ArrayList<String>());

            }
            // /tokens addtokens
            if (args[0].equalsIgnoreCase("addtokens")) {
                if (args.length == 2) {
                    for (final Player online : Bukkit.getOnlinePlayers()) {
                        list.add(online.getName());
                        lastArg = args[1];
                    }
                } else if (args.length == 3) {
                    list.add("<amount>");
                    lastArg = args[2];
                }
                //  /tokens settokens
            } else if (args[0].equalsIgnoreCase("settokens")) {
                if (args.length == 2) {
                    for (final Player online : Bukkit.getOnlinePlayers()) {
                        list.add(online.getName());
                        lastArg = args[1];
                    }
                } else if (args.length == 3) {
                    list.add("<amount>");
                    lastArg = args[2];
                }
            }
            return StringUtil.copyPartialMatches(lastArg, list, new ArrayList<String>());
        }
        return null;
    }

    /**
     *
     * Executor String[] arg /tokens withdraw <Amount>
     */
    private void cmdWithdraw(CommandSender sender, String[] args) {

        // Withdrawing needs an inventory to receive the item, so non-player senders are refused.
        if (!(sender instanceof Player)) {
            Methods.sendMessage(false, false, sender, Language.PERMISSION_NOCONSOLE.toString());
            return;
        }
        if (args.length < 2) {
            Methods.sendMessage(true, false, sender,  Language.USAGE_WITHDRAWTOKENS.toString());
        }
        if (args.length == 2) {
            // The amount is read from args[1], so args[0] still holds the subcommand word. Zero
            // and negative results are rejected before any balance is touched.
            final int amount = Methods.parseInt(args[1]);

            if (amount <= 0) {
                Methods.sendMessage(true, false, sender,  Language.INVALID_NUMBER.toString().replace("%NUMBER%", args[1]));
                return;
            }
            Tokens.getInstance().getUserRegister().getUser(((Player) sender).getUniqueId(), data -> {
                // The balance check and the deduction run in the same callback on the same data
                // object, so the amount is taken only when the current balance covers it. For
                // example, with a balance of 5 and an amount of 8, nothing changes and the
                // cannot-afford message is sent.
                if (data.getTokens() < amount) {
                    Methods.sendMessage(true, false, sender, Language.WITHDRAW_CANTAFFORD.toString()
                            .replace("%TOKENS%", args[1]));
                    return;
                }
                data.takeTokens(amount);
                // The new balance is read after takeTokens so that the final message shows the
                // reduced amount.
                final int newTokens = data.getTokens();
                final ItemStack item = Tokens.getInstance().getTokenItem().clone();
                item.setAmount(amount);
                giveItem((Player) sender, item);
                Methods.sendMessage(true, false, sender, Language.WITHDRAW_PLAYER.toString()
                        .replace("%TOKENS%", String.valueOf(amount)));
                Methods.sendMessage(true, false, sender, Language.WITHDRAW_NEWBALANCE.toString()
                        .replace("%TOKENS%", String.valueOf(newTokens)));
            });
        }
    }

    /**
     * Executor String[] arg /tokens remove <Player> <Amount>
     */
    private void cmdTakeTokens(CommandSender sender, String[] args) {
        if (args.length < 3) {
            Methods.sendMessage(true, false, sender, Language.USAGE_REMOVETOKENS.toString());
        }
        // Here args[1] is the player name and args[2] the amount, so exactly three arguments are
        // needed.
        if (args.length == 3) {
            try {
                final Player player = Bukkit.getPlayer(args[1]);
                // The amount is parsed before the player check, so "remove Steve abc" reports an
                // invalid number even when Steve is offline.
                final int amount = Integer.parseInt(args[2]);
                if (player == null) {
                    Methods.sendMessage(true, false, sender,  Language.INVALID_PLAYER.toString().replace("%PLAYER%", args[1]));
                    return;
                }
                Tokens.getInstance().getUserRegister().getUser(player.getUniqueId(), data -> {
                    // A removal larger than the balance is refused, and the reply shows the
                    // target's current balance instead.
                    if (data.getTokens() < amount) {
                        Methods.sendMessage(true, false, sender, Language.REMOVETOKENS_NOTENOUGHTOENSTOTAKE.toString()
                                .replace("%PLAYER%", player.getName()).replace("%TOKENS%", String.valueOf(data.getTokens())));
                        return;
                    }

                    // The target is notified and the sender confirmed only after the deduction has
                    // been made inside the callback.
                    data.takeTokens(amount);
                    Methods.sendMessage(true, false, player, Language.REMOVETOKENS_NOTIFY.toString().replace("%TOKENS%", String.valueOf(amount)));
                    Methods.sendMessage(true, false, sender, Language.REMOVETOKENS_PLAYER.toString().replace("%TOKENS%", String.valueOf(amount)).replace("%PLAYER%", player.getName()));
                });
            } catch (NumberFormatException ex) {
                Methods.sendMessage(true, false, sender, Language.INVALID_NUMBER.toString().replace("%NUMBER%", args[2]));
            }
        }
    }

    /**
     *
     * @param sender CommandSender
     * @param args String[] arg /tokens set <Player> <Amount>
     */
    private void cmdSetTokens(CommandSender sender, String[] args) {

        if (args.length < 3) {
            Methods.sendMessage(true, false, sender, Language.USAGE_SETTOKENS.toString());
        }
        if (args.length == 3) {
            try {
                final int amount = Integer.parseInt(args[2]);
                final Player player = Bukkit.getPlayer(args[1]);
                if (player != null) {
                    // Only setTokens runs inside the callback; both messages below are sent after
                    // getUser returns, outside the callback.
                    Tokens.getInstance().getUserRegister().getUser(player.getUniqueId(), data -> data.setTokens(amount));
                    Methods.sendMessage(true, false, sender, Language.SETTOKENS_PLAYER.toString().replace("%PLAYER%", player.getName()).replace("%TOKENS%", String.valueOf(amount)));
                    Methods.sendMessage(true, false, player, Language.SETTOKENS_NOTIFY.toString().replace("%PLAYER%", sender.getName()).replace("%TOKENS%", String.valueOf(amount)));
                } else {
                    Methods.sendMessage(true, false, sender,  Language.INVALID_PLAYER.toString().replace("%PLAYER%", args[1]));
                }
            } catch (NumberFormatException e) {
                Methods.sendMessage(true, false, sender,  Language.INVALID_NUMBER.toString().replace("%NUMBER%", args[2]));
            }
        }
    }

    /**
     *
     * @param sender CommandSender
     * @param args String[] arg /tokens add <Player> <Amount>
     */
    private void cmdAddTokens(CommandSender sender, String[] args) {
        if (args.length < 3) {
            Methods.sendMessage(true, false, sender, Language.USAGE_ADDTOKENS.toString());
        }
        if (args.length == 3) {
            try {
                final Player player = Bukkit.getPlayer(args[1]);
                final int amount = Integer.parseInt(args[2]);
                // Adding tokens does not change the stored balance; the player receives a stack of
                // the token item whose size is the amount.
                if (player != null) {
                    // The configured token item is cloned, so setAmount never changes the shared
                    // template held by the plugin.
                    final ItemStack item = Tokens.getInstance().getTokenItem().clone();
                    item.setAmount(amount);
                    giveItem(player, item);
                    Methods.sendMessage(true, false, player, Language.ADDTOKENS_NOTIFY.toString().replace("%PLAYER%", sender.getName()).replace("%TOKENS%", String.valueOf(amount)));
                    Methods.sendMessage(true, false, sender, Language.ADDTOKENS_PLAYER.toString().replace("%TOKENS%", String.valueOf(amount)).replace("%PLAYER%", player.getName()));

                } else {
                    Methods.sendMessage(true, false, sender,  Language.INVALID_PLAYER.toString().replace("%PLAYER%", args[1]));
                }
            } catch (NumberFormatException ex) {
                Methods.sendMessage(true, false, sender,  Language.INVALID_NUMBER.toString().replace("%NUMBER%", args[2]));
            }
        }
    }

    /**
     *
     * @param sender CommandSender
     */
    private void cmdReload(CommandSender sender) {
        // The config is reloaded first so that the language files and the Token-Item section are
        // read from the fresh values. The token item is rebuilt here because the plugin keeps a
        // built copy that is not refreshed otherwise.
        Tokens.getInstance().reloadConfig();
        Tokens.getInstance().loadLanguageFiles();
        Tokens.getInstance().setTokenItem(ItemBuilder.fromConfig(Tokens.getInstance(), "Token-Item").toItemStack());
        Methods.sendMessage(true, false, sender, Language.CONFIGURATION_RELOAD.toString());
    }

    /**
     *
     * @param sender CommandSender
     * @param args String[] arg
     * @param cmd MainCommands
     * @return whether the sender has the permission for the command
     */
    private boolean checkCommandPermissions(final CommandSender sender, final String[] args, final MainCommands cmd) {
        boolean pass = false;

        // An empty permission string lets anyone run the command; every constant defined here has
        // a non-empty node, so this path is not taken for them.
        if (cmd.perm.isEmpty()) {
            pass = true;
        } else if (sender.hasPermission(cmd.perm)) {
            pass = true;
        }

        if (!pass)
            Methods.sendMessage(true, false, sender, Language.PERMISSION_NOPERMISSION.toString());
        return pass;
    }

    /**
     *
     * @param player Player
     * @param item Item
     */
    private static void giveItem(Player player, ItemStack item) {
        final Location location = player.getLocation();
        // With no empty slot the whole stack is dropped at the player's location and the
        // inventory-full message is sent. This happens even if the stack could merge into partly
        // filled slots.
        if (player.getInventory().firstEmpty() == -1) {
            player.getWorld().dropItem(location, item);
            Methods.sendMessage(true, false, player, Language.ADDTOKENS_INVFULL.toString());
            return;
        }
        // addItem returns the stacks it could not place, keyed by argument index, and each one is
        // dropped at the player's current location so nothing is lost.
        Collection<ItemStack> items = player.getInventory().addItem(item).values();
        items.forEach(itemStack -> player.getWorld().dropItem(player.getLocation(), itemStack));
    }
}
