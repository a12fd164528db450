// Stand-in for the Bukkit API: none is served here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
    private YamlConfiguration(Map<String, Object> values)
    {
        super(values == null ? new LinkedHashMap<>() : values);
    }

    /** An absent or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file)
    {
        try (Reader reader = Files.newBufferedReader(file.toPath()))
        {
            return loadConfiguration(reader);
        }
        catch (IOException ex)
        {
            return new YamlConfiguration(null);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader)
    {
        // Malformed YAML throws here, where Bukkit logs the error and returns an empty
        // configuration.
        return new YamlConfiguration(new Yaml().load(reader));
    }

    @Override
    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}
