// Stand-in for the Bukkit API: none is served here.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values by dotted path ("TOKENS.SELF" is key SELF under TOKENS) over the maps SnakeYAML reads. */
public class ConfigurationSection
{
    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values)
    {
        this.values = values;
    }

    public boolean contains(String path)
    {
        // With no defaults here only set values count; Bukkit also counts default values.
        return get(path) != null;
    }

    public Object get(String path)
    {
        Object value = values;
        for (String key : path.split("\\."))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++)
        {
            if (!(map.get(keys[i]) instanceof Map))
                map.put(keys[i], new LinkedHashMap<String, Object>());
            map = (Map<String, Object>) map.get(keys[i]);
        }
        if (value == null)
            map.remove(keys[keys.length - 1]);
        else
            map.put(keys[keys.length - 1], value);
    }

    public String getString(String path)
    {
        return getString(path, null);
    }

    public String getString(String path, String def)
    {
        Object value = get(path);
        // A section gives the default here, where Bukkit returns the section's text form.
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public List<String> getStringList(String path)
    {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List)
            ((List<?>) get(path)).forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    public int getInt(String path)
    {
        return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;
    }

    public boolean getBoolean(String path, boolean def)
    {
        return get(path) instanceof Boolean ? (Boolean) get(path) : def;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path)
    {
        return get(path) instanceof Map ? new ConfigurationSection((Map<String, Object>) get(path)) : null;
    }

    @Override
    public String toString()
    {
        return values.toString();
    }
}
