/*
 * Keeps one YAML file, the given name plus .yml in the given folder, as a configuration that is
 * read when constructed and again on each reload. Save writes the in-memory values back to that
 * file and logs a failed write as severe instead of throwing.
 */
package me.sean0402.tokens.Util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import me.sean0402.tokens.Tokens;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager
{
    private final Tokens plugin;
    private final File file;
    private FileConfiguration configuration;

    public FileManager(Tokens plugin, String name, String folder)
    {
        this.plugin = plugin;
        this.file = new File(folder, name + ".yml");
        this.reload();
    }

    public void reload()
    {
        // Builds a new configuration object each time, so one fetched from getConfiguration before
        // a reload keeps the old values.
        this.configuration = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration getConfiguration()
    {
        return configuration;
    }

    public void save()
    {
        try
        {
            this.configuration.save(this.file);
        }
        catch (IOException ex)
        {
            this.plugin.getLogger().log(Level.SEVERE, "Failed to save " + this.file.getName(), ex);
        }
    }
}
