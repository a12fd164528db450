// Stand-in for the Bukkit API: none is served here.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable
{
    private Material type;
    private int amount = 1;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type)
    {
        this.type = type;
    }

    public Material getType()
    {
        return type;
    }

    public void setType(Material type)
    {
        this.type = type;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public void setDurability(short durability)
    {
        this.durability = durability;
    }

    /** A copy: changes count only once handed back through setItemMeta. */
    public ItemMeta getItemMeta()
    {
        if (meta != null)
            return meta.clone();
        // Bukkit gives null for air and type-specific meta; here only player heads get a subclass.
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta)
    {
        this.meta = meta == null ? null : meta.clone();
        // Always true; Bukkit reports false for meta the type cannot take.
        return true;
    }

    /** All but the amount equal. */
    public boolean isSimilar(ItemStack other)
    {
        return other != null && type == other.type && durability == other.durability
                && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public ItemStack clone()
    {
        try
        {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }
}
