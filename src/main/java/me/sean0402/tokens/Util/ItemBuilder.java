/*
 * Builds an ItemStack with a fluent chain in which each step edits the one held stack and returns
 * the builder. Steps that change meta fetch the item meta, alter it and write it back. fromConfig
 * reads a section's Material, Name, Lore, Data, Skull and Glow keys and applies them in that
 * order.
 */
package me.sean0402.tokens.Util;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import me.sean0402.tokens.Tokens;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder
{
    private final ItemStack item;

    public ItemBuilder(Material material)
    {
        this.item = new ItemStack(material);
    }

    public ItemBuilder(ItemStack item)
    {
        // The stack is cloned so the builder's edits leave the caller's stack unchanged.
        this.item = Objects.requireNonNull(item).clone();
    }

    public ItemBuilder withMaterial(Material material)
    {
        if (material != null) this.item.setType(material);
        return this;
    }

    public ItemBuilder withDisplayName(String name)
    {
        // A null name or lore leaves the item as it is; otherwise the text is translated from &
        // colour codes first.
        return name != null ? this.withMeta(meta -> meta.setDisplayName(Methods.colorMessage(name))) : this;
    }

    public ItemBuilder withLore(List<String> lore)
    {
        return lore != null ? this.withMeta(meta -> meta.setLore(Methods.colorMessage(lore))) : this;
    }

    public ItemBuilder withDurability(int durability)
    {
        this.item.setDurability((short) durability);
        return this;
    }

    public ItemBuilder withSkull(String owner)
    {
        // The owner is set only when the meta is skull meta, so on other materials the owner is
        // not applied.
        return owner == null ? this : this.withMeta(meta ->
        {
            if (meta instanceof SkullMeta)
                ((SkullMeta) meta).setOwner(owner);
        });
    }

    public ItemBuilder withGlow(boolean glow)
    {
        if (glow)
        {
            return this.withMeta(meta ->
            {
                // The enchantment supplies only the glint, and the hidden-enchants flag keeps it
                // out of the tooltip.
                meta.addEnchant(Enchantment.FIRE_ASPECT, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            });
        }

        return this;
    }

    public <T> ItemBuilder withPlaceholder(String key, T value)
    {
        ItemMeta meta = this.item.getItemMeta();
        // Numbers use the default locale's grouping, so 12345 becomes 12,345 in an English locale.
        // Other values use toString.
        String replacement = value instanceof Number ? Methods.formatNumber((Number) value) : value.toString();

        // Every occurrence of key is replaced in the display name and in each lore line.
        if (meta != null && meta.hasDisplayName())
        {
            String displayName = meta.getDisplayName()
                    .replace(key, replacement);

            meta.setDisplayName(displayName);
        }

        if (meta != null && meta.hasLore())
        {
            List<String> lore = Methods.replace(meta.getLore(), key, replacement);

            meta.setLore(lore);
        }

        this.item.setItemMeta(meta);
        return this;
    }

    public ItemStack toItemStack()
    {
        // Returns the held stack itself, so later builder calls still change it.
        return this.item;
    }

    private ItemBuilder withMeta(Consumer<? super ItemMeta> applier)
    {
        ItemMeta meta = this.item.getItemMeta();
        applier.accept(meta);
        this.item.setItemMeta(meta);
        return this;
    }

    public static ItemBuilder fromConfig(ConfigurationSection section)
    {
        // Throws when Material is absent or is not an exact material name such as DIAMOND.
        if (!section.contains("Material"))
            throw new IllegalArgumentException("Path does not contain a material");

        Material material = Material.getMaterial(section.getString("Material"));

        if (material == null)
            throw new IllegalArgumentException("Invalid material for item: " + section);

        return new ItemBuilder(material)
                .withDisplayName(section.getString("Name"))
                .withLore(section.getStringList("Lore"))
                .withDurability(section.getInt("Data"))
                .withSkull(section.getString("Skull"))
                .withGlow(section.getBoolean("Glow", false));
    }

    public static ItemBuilder fromConfig(Tokens plugin, String path)
    {
        // The path is resolved against the plugin's main config.
        return ItemBuilder.fromConfig(plugin.getConfig().getConfigurationSection(path));
    }
}
