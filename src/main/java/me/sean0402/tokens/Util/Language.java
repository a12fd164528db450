/*
 * Enumerates the plugin's chat messages, each with a built-in default and a dotted config path
 * made from its name. setFile must be called with the loaded language configuration before any
 * message is read, because toString looks the path up there, falls back to the default, and
 * translates & colour codes. msg sends multi-line text as separate chat lines and fills numbered
 * {n} placeholders from its arguments.
 */
package me.sean0402.tokens.Util;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public enum Language
{
    HELP("&e&l------- &6&lTokens &e&l------\n\n&8[&e*&8] &e/Tokens &7- View your tokens balance\n&8[&e*&8] &e/Tokens &6<player> &7- View another players token balance\n&8[&e*&8] &e/Tokens set &6<player> <amount> &7- Set a players token amount\n&8[&e*&8] &e/Tokens addtokens &6<player> <amount> &7- Give a player tokens\n&8[&e*&8] &e/Tokens removetokens &6<player> <amount> &7- Remove tokens from a player\n&8[&e*&8] &e/Tokens withdraw &6<amount> &7- Withdraw tokens\n&8[&e*&8] &e/Tokens reload &7- Reload the configuration file\n"),
    CONFIGURATION_RELOAD("&6&l(!) &eConfiguration files have been reloaded!"),
    INVALID_PLAYER("&4&l(!) &fThe player &c%PLAYER% &fdoes not exist."),
    INVALID_NUMBER("&4&l(!) &c%NUMBER% &fis not a valid number."),
    PERMISSION_NOPERMISSION("&4&l(!) &cYou do not have permission to do that."),
    PERMISSION_NOCONSOLE("&4&l(!) &cConsole is disabled for this command."),
    USAGE_ADDTOKENS("&4&l(!) &fCorrect usage: &c/Tokens addtokens <player> <amount>"),
    USAGE_SETTOKENS("&4&l(!) &fCorrect usage: &c/Tokens settokens <player> <amount>"),
    USAGE_REMOVETOKENS("&4&l(!) &fCorrect usage: &c/Tokens removetokens <player> <amount>"),
    USAGE_WITHDRAWTOKENS("&4&l(!) &fCorrect usage: &c/Tokens withdraw <amount>"),
    USAGE_TOKENSOTHER("&4&l(!) &fCorrect usage: &c/Tokens <player>"),
    TOKENS_SELF("&6&l(!) &fYou have &6&l%TOKENS% &ftokens&f."),
    TOKENS_OTHER("&6&l(!) &6%PLAYER% &fhas &6%TOKENS% &ftokens."),
    ADDTOKENS_PLAYER("&6&l(!) &fAdded &6%TOKENS% tokens &fto &6%PLAYER%"),
    ADDTOKENS_NOTIFY("&6&l(!) &6%PLAYER% &fadded &6%TOKENS% tokens &fto your profile."),
    ADDTOKENS_INVFULL("&4&l(!) &fYour inventory was full to the items was dropped on the ground."),
    REMOVETOKENS_PLAYER("&6&l(!) &fRemoved &6%TOKENS% tokens &ffrom &6%PLAYER%"),
    REMOVETOKENS_NOTIFY("&4&l(!) &c%TOKENS% tokens &fhave been taken from your profile."),
    REMOVETOKENS_NOTENOUGHTOENSTOTAKE("&4&l(!) &c%PLAYER% &fonly has &c%TOKENS% tokens."),
    SETTOKENS_PLAYER("&6&l(!) &fSet &6%PLAYER% &6tokens &fto &6%TOKENS%"),
    SETTOKENS_NOTIFY("&6&l(!) &6%PLAYER% &fset your tokens to &6%TOKENS%"),
    WITHDRAW_PLAYER("&6&l(!) &fYou have withdrawn &6%TOKENS% tokens"),
    WITHDRAW_NEWBALANCE("&6&l(!) &fYour new balance is &6%TOKENS% tokens"),
    WITHDRAW_CANTAFFORD("&4&l(!) &fYou cannot afford to withdraw &c%TOKENS% tokens&f."),
    DEPOSIT_DEPOSITED("&6&l(!) &fYou have deposited &6%TOKENS% tokens&f.")
    ;

    private String msg;
    private String path;
    /**
     * One configuration is shared by every constant, and it is null until setFile runs.
     */
    private static FileConfiguration LANGUAGE;

    Language(String path, String message)
    {
        this.path = path;
        this.msg = message;
    }

    Language(String string)
    {
        // Every underscore becomes a dot, so TOKENS_SELF is stored under TOKENS.SELF and HELP
        // under HELP.
        this.path = this.name().replace("_", ".");
        this.msg = string;
    }

    public static void setFile(FileConfiguration configuration)
    {
        LANGUAGE = configuration;
    }

    @Override
    public String toString()
    {
        return Methods.colorMessage(LANGUAGE.getString(this.path, this.msg));
    }

    public String getDefault()
    {
        return msg;
    }

    public String getPath()
    {
        return path;
    }

    public void msg(CommandSender sender, Object... args)
    {
        String s = this.toString();
        // Each line is sent as its own message with the same arguments. A double newline, as in
        // HELP, therefore also sends an empty line.
        if (s.contains("\n"))
        {
            String[] split = s.split("\n");
            for (String inner : split)
            {
                this.sendMessage(sender, inner, args);
            }
        }
        else this.sendMessage(sender, s, args);
    }

    /**
     * Replaces {0}, {1} and so on with the argument at that index: senders and offline players by
     * name, locations as world and block coordinates, and Double or Integer values as text.
     * Arguments of other types, and placeholders with no matching argument, are left untouched.
     * For example, with a sender and the Integer 5, "{0} has {1}" becomes the sender's name
     * followed by " has 5".
     */
    private String getFinalized(String string, Object... order)
    {
        int index = 0;
        for (Object object : order)
        {
            String placeholder = "{" + index + "}";
            if (string.contains(placeholder))
            {
                if (object instanceof CommandSender) string = string.replace(placeholder, ((CommandSender) object).getName());
                else if (object instanceof OfflinePlayer)
                    string = string.replace(placeholder, ((OfflinePlayer) object).getName());
                else if (object instanceof Location)
                {
                    Location location = (Location) object;
                    String replace = location.getWorld().getName() + ", " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ", ";
                    string = string.replace(placeholder, replace);
                }
                else if (object instanceof Double)
                    string = string.replace(placeholder, "" + object);
                else if (object instanceof Integer)
                    string = string.replace(placeholder, "" + object);
            }
            // The index advances for every argument even when its placeholder is absent, so
            // argument n always fills {n}.
            ++index;
        }
        return string;
    }

    private void sendMessage(CommandSender sender, String string, Object... order)
    {
        string = this.getFinalized(string, order);
        sender.sendMessage(string);
    }

}
