/*
 * Caches player token records in memory and stores each one as a pretty-printed JSON file, named
 * by UUID, in a users folder inside the plugin's data folder. init creates that folder and fills
 * the cache for players already online. The callback form of getUser serves cached records at
 * once; otherwise it loads from disk on an async task and passes the record to the callback on the
 * main thread. saveUser writes a cached record back out. The cache is a concurrent map because
 * loads write to it off the main thread.
 */
package me.sean0402.tokens.DataHandlers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;

import me.sean0402.tokens.API.TokensAPI;
import me.sean0402.tokens.Tokens;
import me.sean0402.tokens.Util.Methods;

public class UserRegister implements TokensAPI
{
    private final Path usersPath;
    private final Map<UUID, UserData> userCache;

    public UserRegister()
    {
        this.usersPath = Tokens.getInstance().getDataFolder().toPath().resolve("users");
        this.userCache = new ConcurrentHashMap<>();
    }

    public void init()
    {
        if (!Files.exists(this.usersPath))
        {
            try
            {
                Files.createDirectories(this.usersPath);
            }
            catch (IOException ex)
            {
                Tokens.getInstance().getLogger().log(Level.SEVERE, "Failed to create user directory. Disbaling Tokens now...");
                Tokens.getInstance().getServer().getPluginManager().disablePlugin(Tokens.getInstance());
            }
        }
        // Each online player is loaded with an empty callback, only to warm the cache.
        Tokens.getInstance().getServer().getOnlinePlayers().forEach(player -> this.getUser(player.getUniqueId(), data -> { }));
    }

    @Override
    public void getUser(UUID uuid, Consumer<UserData> action)
    {
        UserData cached = this.userCache.get(uuid);

        if (cached != null)
        {
            action.accept(cached);
            return;
        }

        // While the plugin is disabled no load is scheduled, so for an uncached user the callback
        // never runs.
        if (Tokens.getInstance().isEnabled())
        {
            Tokens.getInstance().getServer().getScheduler().runTaskAsynchronously(Tokens.getInstance(), () ->
            {
                // compute runs atomically per key, so overlapping loads of one UUID share a single
                // result. A missing file yields a fresh zero-token record. A read or parse failure
                // leaves dat null, which compute treats as no mapping, so nothing is cached and
                // the callback below is skipped.
                UserData data = userCache.compute(uuid, (k, v) ->
                {
                    if (v != null) return v;

                    Path userPath = this.getUserPath(uuid);

                    if (!Files.exists(userPath))
                        return new UserData(uuid);

                    UserData dat = null;
                    try (BufferedReader reader = Files.newBufferedReader(userPath))
                    {
                        JsonObject obj = Methods.GSON.fromJson(reader, JsonObject.class);
                        dat = new UserData(uuid);
                        // The parsed object may be null, and a file without a tokens field leaves
                        // the balance at zero.
                        JsonElement tokens = obj != null ? obj.get("tokens") : null;

                        if (tokens != null)
                            dat.setTokens(tokens.getAsInt());
                    }
                    catch (IOException | JsonParseException ex)
                    {
                        Tokens.getInstance().getLogger().log(Level.SEVERE, "Failed to read user file: " + uuid, ex);
                    }

                    return dat;
                });

                if (data != null)
                    Tokens.getInstance().getServer().getScheduler().runTask(Tokens.getInstance(), () -> action.accept(data));
            });
        }
    }

    /**
     * Looks only in the cache and returns null for a user not yet loaded, without reading the
     * disk.
     */
    public UserData getUser(UUID uuid)
    {
        return this.userCache.get(uuid);
    }

    @Override
    public Map<UUID, UserData> getUsers()
    {
        return Collections.unmodifiableMap(userCache);
    }

    /**
     * Does nothing for users who are not cached. A write failure logs the whole record so its
     * values still appear in the log.
     */
    public void saveUser(UUID uuid)
    {
        UserData cached = this.userCache.get(uuid);

        if (cached == null)
            return;

        Path userPath = this.getUserPath(uuid);

        try (BufferedWriter writer = Files.newBufferedWriter(userPath))
        {
            JsonObject obj = new JsonObject();

            obj.addProperty("uuid", cached.getUUID().toString());
            obj.addProperty("tokens", cached.getTokens());

            Methods.GSON.toJson(obj, writer);
        }
        catch (IOException e)
        {
            Tokens.getInstance().getLogger().log(Level.SEVERE, "Failed to save user data, dumping...", e);
            Tokens.getInstance().getLogger().severe("Data dump: " + cached.toString());
        }
    }

    private Path getUserPath(UUID uuid)
    {
        return this.usersPath.resolve(uuid.toString() + ".json");
    }
}
