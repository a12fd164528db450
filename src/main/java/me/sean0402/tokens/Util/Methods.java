/*
 * Static helpers used across the plugin: a shared pretty-printing Gson instance, & colour-code
 * translation, chat or action-bar sending, lenient integer parsing, placeholder replacement over
 * lists, and locale-aware number formatting.
 */
package me.sean0402.tokens.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Methods
{
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Methods()
    {
        throw new AssertionError();
    }

    public static void sendMessage(boolean actionBar, boolean usePrefix, CommandSender sender, String message)
    {
        // Non-players, and any sender when actionBar is false, get a normal chat message. Players
        // with actionBar set get it on the action bar instead.
        if (!(sender instanceof Player) || !actionBar)
            sender.sendMessage(Methods.colorMessage(message));

        if (sender instanceof Player && actionBar)
            ((Player) sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Methods.colorMessage(message)));
    }

    public static String colorMessage(String message)
    {
        return message != null ? ChatColor.translateAlternateColorCodes('&', message) : null;
    }

    public static List<String> colorMessage(List<String> message)
    {
        // An empty list is returned as it is. Otherwise a new list is built, and null entries stay
        // null.
        return message.isEmpty() ? message : message.stream().map(Methods::colorMessage).collect(Collectors.toList());
    }

    public static int parseInt(String input)
    {
        try
        {
            return Integer.parseInt(input);
        }
        catch (NumberFormatException exception)
        {
            // Returns -1 for text that is not a valid int, such as "12a" or a number beyond int
            // range.
            return -1;
        }
    }

    public static List<String> replace(List<String> input, String key, String value)
    {
        // A new list is built, so the input list is left unchanged.
        List<String> values = new ArrayList<>();
        input.forEach(e -> values.add(e.replace(key, value)));
        return values;
    }

    public static String formatNumber(Number number)
    {
        return NumberFormat.getInstance().format(number);
    }
}
