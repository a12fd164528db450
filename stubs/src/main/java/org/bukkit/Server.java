// Stand-in for the Bukkit API: none is served here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server: loads each plugin from its plugin.yml (a jar in plugins/, or the classpath), enables it,
 * then takes console lines (see the README) until "stop" or the end of the input, and disables the plugins.
 */
public class Server
{
    private static final String LINES = "join NAME, quit NAME, op NAME, as NAME <command>, click NAME, "
            + "give NAME MATERIAL AMOUNT, inv NAME, tab <command>, stop, or a command run by the console";

    private final File folder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ServicesManager servicesManager = new ServicesManager();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final StringBuilder output = new StringBuilder();
    private final CommandSender console = new CommandSender()
    {
        @Override
        public String getName()
        {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message)
        {
            print(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission)
        {
            return true;
        }
    };

    public Server(File folder)
    {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException
    {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        System.out.println("Stand-in server ready. Lines: " + LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
        {
            try
            {
                server.run(line);
            }
            catch (RuntimeException ex)
            {
                System.out.println("Could not run '" + line + "': " + ex + ". Lines: " + LINES);
            }
        }
        server.stop();
    }

    /** Loads the plugin whose plugin.yml the class loader holds, and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader)
    {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin;
        try
        {
            plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException("Cannot load plugin " + name, ex);
        }
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command.toLowerCase(), new PluginCommand(command)));
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        plugin.setEnabled(true);
    }

    public void stop()
    {
        plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line)
    {
        output.setLength(0);
        String[] words = line.trim().split(" +");
        switch (words[0])
        {
            case "":
                break;
            case "join":
                Player joined = new Player(words[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1])
                        .getBytes(StandardCharsets.UTF_8)), world);
                players.put(words[1].toLowerCase(), joined);
                pluginManager.callEvent(new PlayerJoinEvent(joined));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(players.remove(online(words[1]).getName().toLowerCase())));
                break;
            case "op":
                online(words[1]).setOp(true);
                break;
            case "as":
                dispatchCommand(online(words[1]), line.trim().split(" +", 3)[2]);
                break;
            case "click":
                Player clicker = online(words[1]);
                pluginManager.callEvent(new PlayerInteractEvent(clicker, Action.RIGHT_CLICK_AIR,
                        clicker.getInventory().getItemInMainHand()));
                break;
            case "give":
                ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
                item.setAmount(Integer.parseInt(words[3]));
                online(words[1]).getInventory().addItem(item);
                break;
            case "inv":
                for (int slot = 0; slot < 36; slot++)
                {
                    ItemStack held = online(words[1]).getInventory().getItem(slot);
                    if (held != null)
                        print("slot " + slot + ": " + describe(held));
                }
                world.getDroppedItems().forEach(dropped -> print("dropped: " + describe(dropped)));
                break;
            case "tab":
                String[] parts = line.replaceFirst("^\\s*tab /?", "").split(" ", -1);
                PluginCommand command = getPluginCommand(parts[0]);
                print(String.valueOf(command.getTabCompleter().onTabComplete(console, command, parts[0],
                        Arrays.copyOfRange(parts, 1, parts.length))));
                break;
            default:
                dispatchCommand(console, line.trim());
        }
        return output.toString();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        String[] parts = commandLine.replaceFirst("^/", "").split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null)
        {
            print("Unknown command: " + parts[0] + ". Lines: " + LINES);
            return false;
        }
        // The executor is called directly; Bukkit first checks the command's permission from
        // plugin.yml and refuses senders without it.
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Prints a line on the console and keeps it for what run returns. */
    public void print(String text)
    {
        output.append(text).append('\n');
        System.out.println(text);
    }

    public PluginCommand getPluginCommand(String name)
    {
        return commands.get(name.toLowerCase());
    }

    public Player getPlayer(String name)
    {
        // Exact names only, ignoring case; Bukkit's server also falls back to a matching name
        // prefix.
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers()
    {
        return Collections.unmodifiableCollection(players.values());
    }

    public ServicesManager getServicesManager()
    {
        return servicesManager;
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    private Player online(String name)
    {
        Player player = getPlayer(name);
        if (player == null)
            throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static String describe(ItemStack item)
    {
        String name = item.getItemMeta().getDisplayName();
        return item.getType() + " x" + item.getAmount() + (name == null ? "" : " " + ChatColor.stripColor(name));
    }
}
