/*
 * Plugin entry point that holds the single static instance the other classes reach through
 * getInstance, along with the user register, the configured token item and the language file.
 * onEnable sets these up in order: the register and its cache, the token item from the config,
 * registration of the register as the TokensAPI service, language defaults, listeners and
 * commands. onDisable saves every cached user before clearing the static instance.
 */
package me.sean0402.tokens;

import me.sean0402.tokens.API.TokensAPI;
import me.sean0402.tokens.DataHandlers.UserRegister;
import me.sean0402.tokens.Events.ConnectionListener;
import me.sean0402.tokens.Events.TokenListener;
import me.sean0402.tokens.Util.FileManager;
import me.sean0402.tokens.Util.ItemBuilder;
import me.sean0402.tokens.Util.Language;
import me.sean0402.tokens.commands.Commands;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Tokens extends JavaPlugin
{
    private static Tokens instance;
    private UserRegister userRegister;
    private ItemStack tokenItem;
    private FileManager LANG;

    @Override
    public void onEnable()
    {
        // Set first because UserRegister's constructor and init read the plugin through
        // getInstance.
        instance = this;
        this.userRegister = new UserRegister();
        this.userRegister.init();
        this.tokenItem = ItemBuilder.fromConfig(this, "Token-Item").toItemStack();
        // Other plugins can get the register from the services manager under the TokensAPI type.
        this.getServer().getServicesManager().register(TokensAPI.class, userRegister, this, ServicePriority.Highest);

        this.saveDefaultConfig();
        this.LANG = new FileManager(this, "Language", this.getDataFolder().getAbsolutePath());
        this.loadLanguageFiles();
        this.registerListeners();
        new Commands();
    }

    @Override
    public void onDisable()
    {
        this.userRegister.getUsers().forEach((uuid, user) ->
        {
            this.userRegister.saveUser(uuid);
        });
        instance = null;
    }

    private void registerListeners()
    {
        this.getServer().getPluginManager().registerEvents(new TokenListener(), this);
        this.getServer().getPluginManager().registerEvents(new ConnectionListener(), this);
    }

    public static Tokens getInstance()
    {
        return instance;
    }

    public UserRegister getUserRegister()
    {
        return userRegister;
    }

    public ItemStack getTokenItem()
    {
        return this.tokenItem;
    }

    public void setTokenItem(ItemStack itemStack)
    {
        this.tokenItem = itemStack;
    }

    public void loadLanguageFiles()
    {
        // Reloads the file from disk and writes a default for each message path it lacks, keeping
        // values already present. It then saves the file before handing the configuration to
        // Language.
        this.LANG.reload();
        for (Language language : Language.values())
        {
            if (!this.LANG.getConfiguration().contains(language.getPath()))
                this.LANG.getConfiguration().set(language.getPath(), language.getDefault());
        }
        this.LANG.save();

        Language.setFile(this.LANG.getConfiguration());
    }
}
