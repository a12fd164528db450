// Stand-in for the Bukkit API: none is served here.
package org.bukkit.inventory;

import java.util.HashMap;

/** 36 slots; slot 0 is the main hand. */
public class PlayerInventory
{
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack getItem(int slot)
    {
        return slots[slot];
    }

    public int firstEmpty()
    {
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i] == null)
                return i;
        }
        return -1;
    }

    /** Fills similar stacks first, then empty slots, 64 to a stack; returns what did not fit by index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items)
    {
        HashMap<Integer, ItemStack> rest = new HashMap<>();
        for (int i = 0; i < items.length; i++)
        {
            int left = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++)
            {
                for (int slot = 0; slot < slots.length && left > 0; slot++)
                {
                    if (pass == 0 ? !items[i].isSimilar(slots[slot]) : slots[slot] != null)
                        continue;
                    if (slots[slot] == null)
                    {
                        slots[slot] = items[i].clone();
                        slots[slot].setAmount(0);
                    }
                    // Fixed cap of 64; Bukkit uses each item's maximum stack size.
                    int added = Math.min(left, 64 - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + added);
                    left -= added;
                }
            }
            if (left > 0)
            {
                rest.put(i, items[i].clone());
                rest.get(i).setAmount(left);
            }
        }
        return rest;
    }

    public ItemStack getItemInMainHand()
    {
        // Always slot 0, null when empty; Bukkit follows the held hotbar slot and gives air.
        return slots[0];
    }

    public void setItemInMainHand(ItemStack item)
    {
        slots[0] = item;
    }
}
