// Stand-in for the Bukkit API: none is served here.
package org.bukkit;

public final class ChatColor
{
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor()
    {
    }

    public static String translateAlternateColorCodes(char altColorChar, String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++)
        {
            // Bukkit also lowercases the code letter; this keeps its case.
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0)
                chars[i] = '\u00a7';
        }
        return new String(chars);
    }

    public static String stripColor(String text)
    {
        return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-orxA-FK-ORX]", "");
    }
}
