/*
 * Drives the Tokens plugin end to end. Each test gets a fresh temporary folder and a Server that
 * loads the plugin from plugin.yml, with Steve joined and made op, and sends it console lines
 * whose printed output run returns. Helpers read Steve's balance from the user register and find
 * the plugin's files. Tests cover commands, refusals, deposits, reloading, permissions, tab
 * completion, persistence across restarts, API lookups and placeholders.
 */
package me.sean0402.tokens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.sean0402.tokens.API.TokensAPI;
import me.sean0402.tokens.DataHandlers.UserData;
import me.sean0402.tokens.Util.ItemBuilder;
import me.sean0402.tokens.Util.Language;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tokens as the stand-in server loads it from plugin.yml, driven by console lines. */
class TokensTest
{
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start()
    {
        server = new Server(dir);
        server.load(getClass().getClassLoader());
        run("join Steve");
        // Op makes Steve pass every permission check, since a player's hasPermission returns its
        // op flag.
        run("op Steve");
    }

    @AfterEach
    void stop()
    {
        server.stop();
    }

    String run(String line)
    {
        return server.run(line);
    }

    void assertReply(String expected, String line)
    {
        // Matches a substring, so the reply may hold other lines; a failure shows the whole reply.
        String reply = run(line);
        assertTrue(reply.contains(expected), line + " gave: " + reply);
    }

    int tokens()
    {
        // Uses the getUser overload that returns the data directly, not the callback form the
        // listener uses.
        return Tokens.getInstance().getUserRegister().getUser(steve().getUniqueId()).getTokens();
    }

    Player steve()
    {
        return Bukkit.getPlayer("Steve");
    }

    File file(String name)
    {
        return new File(dir, "plugins/Tokens/" + name);
    }

    @Test
    void enableWritesFilesAndRegistersTheApi()
    {
        FileConfiguration language = YamlConfiguration.loadConfiguration(file("Language.yml"));
        // Every Language key must be in Language.yml, and the API service must be the plugin's own
        // user register.
        for (Language key : Language.values())
            assertTrue(language.contains(key.getPath()), key.name());
        assertTrue(file("config.yml").exists());
        assertTrue(file("users").isDirectory());
        assertSame(Tokens.getInstance().getUserRegister(), Bukkit.getServicesManager().load(TokensAPI.class));
    }

    @Test
    void balances()
    {
        // With no argument the sender's own balance goes to the action bar, starting at 0.
        assertEquals("[Steve action bar] (!) You have 0 tokens.\n", run("as Steve tokens"));
        run("join Alex");
        run("tokens set Alex 3");
        assertReply("[Steve action bar] (!) Alex has 3 tokens.", "as Steve tokens alex");
        assertReply("[Steve action bar] (!) The player Bob does not exist.", "as Steve tokens Bob");
    }

    @Test
    void help()
    {
        String help = run("as Steve tokens help");
        assertTrue(help.startsWith("[Steve] ------- Tokens ------\n"), help);
        assertTrue(help.contains("[Steve] [*] /Tokens reload - Reload the configuration file\n"), help);
    }

    @Test
    void setRemoveAndWithdraw()
    {
        // A console set confirms to the console first, then notifies Steve; for remove below the
        // order is reversed.
        assertReply("(!) Set Steve tokens to 25\n[Steve action bar] (!) CONSOLE set your tokens to 25", "tokens set Steve 25");
        assertEquals(25, tokens());
        assertReply("[Steve action bar] (!) 5 tokens have been taken from your profile.\n(!) Removed 5 tokens from Steve",
                "tokens remove Steve 5");
        assertEquals(20, tokens());
        // Withdrawing 4 of 20 leaves 16 and puts 4 token items in the main hand.
        assertReply("You have withdrawn 4 tokens\n[Steve action bar] (!) Your new balance is 16 tokens", "as Steve tokens withdraw 4");
        assertEquals(16, tokens());
        assertEquals(4, steve().getInventory().getItemInMainHand().getAmount());
        assertTrue(steve().getInventory().getItemInMainHand().isSimilar(Tokens.getInstance().getTokenItem()));
    }

    @Test
    void addGivesItemsAndDropsWhatDoesNotFit()
    {
        // 2240 stone is 35 stacks of 64, leaving only slot 35 free.
        run("give Steve STONE 2240");
        // Adding gives items, not balance: 64 of the 70 fill slot 35, the other 6 drop, and the
        // balance stays 0.
        assertReply("[Steve action bar] (!) CONSOLE added 70 tokens to your profile.\n(!) Added 70 tokens to Steve",
                "tokens addtokens Steve 70");
        assertTrue(run("inv Steve").endsWith("slot 35: GOLD_NUGGET x64 Token\ndropped: GOLD_NUGGET x6 Token\n"));
        assertEquals(0, tokens());
        // With no room all 4 drop; the world keeps earlier drops, so the 6 still print first.
        assertReply("[Steve action bar] (!) Your inventory was full", "tokens add Steve 4");
        assertTrue(run("inv Steve").endsWith("x6 Token\ndropped: GOLD_NUGGET x4 Token\n"));
    }

    @Test
    void wrongInputIsRefusedAndChangesNothing()
    {
        run("tokens settoken Steve 3");
        // Each case is a line and part of its reply. Zero and negative withdrawals count as
        // invalid numbers, and every case must leave the balance at 3.
        String[][] cases = {
            {"as Steve tokens set", "Correct usage: /Tokens settokens <player> <amount>"},
            {"as Steve tokens removetoken Steve", "Correct usage: /Tokens removetokens <player> <amount>"},
            {"as Steve tokens add Steve", "Correct usage: /Tokens addtokens <player> <amount>"},
            {"as Steve tokens withdraw", "Correct usage: /Tokens withdraw <amount>"},
            {"tokens set Steve abc", "(!) abc is not a valid number."},
            {"tokens removetoken Steve abc", "(!) abc is not a valid number."},
            {"tokens addtokens Steve x1", "(!) x1 is not a valid number."},
            {"as Steve tokens withdraw abc", "(!) abc is not a valid number."},
            {"as Steve tokens withdraw 0", "(!) 0 is not a valid number."},
            {"as Steve tokens withdraw -2", "(!) -2 is not a valid number."},
            {"tokens add Bob 1", "(!) The player Bob does not exist."},
            {"tokens remove Steve 4", "(!) Steve only has 3 tokens."},
            {"as Steve tokens withdraw 4", "(!) You cannot afford to withdraw 4 tokens."},
            {"tokens withdraw 1", "(!) Console is disabled for this command."}};
        for (String[] wrong : cases)
        {
            assertReply(wrong[1], wrong[0]);
            assertEquals(3, tokens(), wrong[0]);
        }
        assertNull(steve().getInventory().getItem(0));
        UserData data = Tokens.getInstance().getUserRegister().getUser(steve().getUniqueId());
        // Taking 5 from 3, then giving -1, must end at 0, not below.
        data.takeTokens(5);
        data.giveTokens(-1);
        assertEquals(0, data.getTokens());
    }

    @Test
    void depositUsesUpTheHeldTokenItems()
    {
        run("tokens set Steve 10");
        run("as Steve tokens withdraw 4");
        // Right-clicking the 4 held tokens deposits them all, 6 + 4 = 10, and empties the hand.
        assertEquals("[Steve action bar] (!) You have deposited 4 tokens.\n", run("click Steve"));
        assertEquals(10, tokens());
        assertNull(steve().getInventory().getItemInMainHand());
        // Plain nuggets take slot 0, the held slot, so the 2 withdrawn tokens go to slot 1.
        run("give Steve GOLD_NUGGET 3");
        run("as Steve tokens withdraw 2");
        // A left click with the tokens and a right click on plain nuggets both deposit nothing, so
        // the balance stays 10 - 2 = 8.
        server.getPluginManager().callEvent(new PlayerInteractEvent(steve(), Action.LEFT_CLICK_AIR, steve().getInventory().getItem(1)));
        assertEquals("", run("click Steve"));
        assertEquals(8, tokens());
    }

    @Test
    void reloadRereadsBothFiles() throws IOException
    {
        FileConfiguration language = YamlConfiguration.loadConfiguration(file("Language.yml"));
        // Edits one message, deletes HELP and makes the token item a diamond named Gem.
        language.set("TOKENS.SELF", "Held: %TOKENS%");
        language.set("HELP", null);
        language.save(file("Language.yml"));
        Files.writeString(file("config.yml").toPath(), "Token-Item:\n  Material: DIAMOND\n  Name: '&bGem'\n");
        assertReply("[Steve action bar] (!) Configuration files have been reloaded!", "as Steve tokens reload");
        assertEquals("[Steve action bar] Held: 0\n", run("as Steve tokens"));
        run("tokens set Steve 1");
        // The short form rel also reloads; the withdrawn item is then a diamond, listed without
        // its colour code.
        run("tokens rel");
        run("as Steve tokens withdraw 1");
        assertEquals("slot 0: DIAMOND x1 Gem\n", run("inv Steve"));
        // Reloading keeps the edit in the file and writes the deleted HELP key back.
        language = YamlConfiguration.loadConfiguration(file("Language.yml"));
        assertEquals("Held: %TOKENS%", language.getString("TOKENS.SELF"));
        assertTrue(language.contains("HELP"));
    }

    @Test
    void subcommandsNeedTheirPermission()
    {
        run("join Alex");
        run("tokens set Alex 5");
        // Alex is not op, so every subcommand here is refused and nothing changes.
        for (String subcommand : List.of("set Alex 9", "remove Alex 1", "addtokens Alex 1", "withdraw 1", "reload"))
            assertEquals("[Alex action bar] (!) You do not have permission to do that.\n", run("as Alex tokens " + subcommand));
        assertEquals(5, Tokens.getInstance().getUserRegister().getUser(Bukkit.getPlayer("Alex").getUniqueId()).getTokens());
        assertNull(Bukkit.getPlayer("Alex").getInventory().getItem(0));
    }

    @Test
    void tabCompletion()
    {
        // A trailing space gives an empty last argument, which completes player names after the
        // subcommand and the amount hint after the player.
        assertEquals("[addtokens]\n", run("tab tokens a"));
        assertEquals("[Steve]\n", run("tab tokens addtokens "));
        assertEquals("[<amount>]\n", run("tab tokens settokens Steve "));
    }

    @Test
    void balancesSurviveQuitAndRestart() throws IOException
    {
        run("tokens set Steve 25");
        UUID uuid = steve().getUniqueId();
        // Quitting writes the balance to the user's JSON file.
        run("quit Steve");
        assertTrue(Files.readString(file("users/" + uuid + ".json").toPath()).contains("\"tokens\": 25"));
        run("join Alex");
        // A directory where Alex's file belongs makes saving it fail; stop and restart must still
        // work.
        Files.createDirectories(file("users/" + Bukkit.getPlayer("Alex").getUniqueId() + ".json").toPath());
        server.stop();
        server = new Server(dir);
        // Steve joins before the plugin loads, so enabling must read the saved balances of players
        // already online.
        run("join Steve");
        server.load(getClass().getClassLoader());
        assertEquals(25, tokens());
        run("quit Steve");
        run("join Steve");
        assertEquals("[Steve action bar] (!) You have 25 tokens.\n", run("as Steve tokens"));
    }

    @Test
    void apiReadsUsersThatAreNotCached() throws IOException
    {
        UUID uuid = UUID.randomUUID();
        // An offline user's file is read by the callback lookup and then cached in getUsers.
        Files.writeString(file("users/" + uuid + ".json").toPath(), "{\"uuid\": \"" + uuid + "\", \"tokens\": 9}");
        TokensAPI api = Bukkit.getServicesManager().load(TokensAPI.class);
        List<UserData> found = new ArrayList<>();
        api.getUser(uuid, found::add);
        assertEquals(9, found.get(0).getTokens());
        assertSame(found.get(0), api.getUsers().get(uuid));
        UUID empty = UUID.randomUUID();
        // An empty file gives 0 tokens; cut-off JSON gives no callback, so found keeps two
        // entries.
        Files.writeString(file("users/" + empty + ".json").toPath(), "");
        api.getUser(empty, found::add);
        assertEquals(0, found.get(1).getTokens());
        UUID cut = UUID.randomUUID();
        Files.writeString(file("users/" + cut + ".json").toPath(), "{\"tokens\": 9");
        api.getUser(cut, found::add);
        assertEquals(2, found.size());
        assertTrue(api.getUsers().containsKey(steve().getUniqueId()));
    }

    @Test
    void placeholders()
    {
        // The US locale makes 1500 format as 1,500.
        Locale.setDefault(Locale.US);
        // The placeholder fills name and lore, and &6 becomes a section-sign colour code.
        ItemMeta meta = new ItemBuilder(Material.GOLD_NUGGET).withDisplayName("&6%N% tokens").withLore(List.of("Worth %N%"))
                .withPlaceholder("%N%", 1500).toItemStack().getItemMeta();
        assertEquals("\u00a761,500 tokens", meta.getDisplayName());
        assertEquals(List.of("Worth 1,500"), meta.getLore());

        List<String> got = new ArrayList<>();
        World world = new World("world");
        Player alex = new Player("Alex", UUID.randomUUID(), world)
        {
            @Override
            public void sendMessage(String message)
            {
                got.add(message);
            }
        };
        // Four numbered arguments and a line break, which must arrive as two messages.
        Language.setFile(YamlConfiguration.loadConfiguration(new StringReader("HELP: \"{0} at {1}\\n{2} {3}\"")));
        Language.HELP.msg(alex, alex, alex.getLocation(), 5, 2.5);
        // The location prints as the world name and the fixed 0, 64, 0, followed by a trailing
        // separator.
        assertEquals(List.of("Alex at world, 0, 64, 0, ", "5 2.5"), got);
    }
}
