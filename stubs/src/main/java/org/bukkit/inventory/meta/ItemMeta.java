// Stand-in for the Bukkit API: none is served here.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable
{
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new HashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public boolean hasDisplayName()
    {
        return displayName != null;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean hasLore()
    {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore()
    {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore)
    {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction)
    {
        // Ignores the restriction flag and returns true only for a new enchantment; Bukkit checks
        // the level range unless told not to and also returns true when the level changes.
        return enchants.put(enchantment, level) == null;
    }

    public void addItemFlags(ItemFlag... itemFlags)
    {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public ItemMeta clone()
    {
        try
        {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new HashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null || other.getClass() != getClass())
            return false;
        ItemMeta meta = (ItemMeta) other;
        return Objects.equals(displayName, meta.displayName) && Objects.equals(getLore(), meta.getLore())
                && enchants.equals(meta.enchants) && flags.equals(meta.flags);
    }
}
