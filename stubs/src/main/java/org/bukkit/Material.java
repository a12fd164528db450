// Stand-in for the Bukkit API: none is served here.
package org.bukkit;

public enum Material
{
    GOLD_NUGGET, DIAMOND, STONE, PLAYER_HEAD;

    public static Material getMaterial(String name)
    {
        for (Material material : values())
        {
            if (material.name().equals(name))
                return material;
        }
        return null;
    }
}
