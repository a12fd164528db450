// Stand-in for the Bukkit API: none is served here.
package org.bukkit.command;

public class PluginCommand extends Command
{
    private TabExecutor executor;
    private TabExecutor tabCompleter;

    public PluginCommand(String name)
    {
        super(name);
    }

    /**
     * Null is kept here; Bukkit falls back to the owning plugin.
     */
    public void setExecutor(TabExecutor executor)
    {
        this.executor = executor;
    }

    public TabExecutor getExecutor()
    {
        return executor;
    }

    public void setTabCompleter(TabExecutor tabCompleter)
    {
        this.tabCompleter = tabCompleter;
    }

    public TabExecutor getTabCompleter()
    {
        return tabCompleter;
    }
}
