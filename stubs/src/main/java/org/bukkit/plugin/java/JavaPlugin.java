// Stand-in for the Bukkit API: none is served here.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin
{
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the stand-in server's loader before the plugin is enabled. */
    public final void init(Server server, String name, File dataFolder)
    {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public Server getServer()
    {
        return server;
    }

    public File getDataFolder()
    {
        return dataFolder;
    }

    public Logger getLogger()
    {
        return Logger.getLogger(name);
    }

    public PluginCommand getCommand(String name)
    {
        return server.getPluginCommand(name);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** Enabled is true from just before onEnable is called. */
    public final void setEnabled(boolean enabled)
    {
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        if (enabled)
            onEnable();
        else
            onDisable();
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
            reloadConfig();
        return config;
    }

    /** Reads config.yml of the data folder, or the jar's own while there is none. */
    public void reloadConfig()
    {
        // Bukkit always loads the file and takes the jar's config.yml only as defaults; here a
        // present file gets no defaults.
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
        {
            config = YamlConfiguration.loadConfiguration(file);
            return;
        }
        try (Reader reader = new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8))
        {
            config = YamlConfiguration.loadConfiguration(reader);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    public void saveDefaultConfig()
    {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;
        try (InputStream in = getResource("config.yml"))
        {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private InputStream getResource(String filename)
    {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }
}
