package me.sean0402.tokens.API;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import me.sean0402.tokens.DataHandlers.UserData;

public interface TokensAPI
{

    /**
     * Retrieves the user associated with the given UUID.
     * A consumer is used instead of returning the data because the user
     * may be loaded asynchronously.
     *
     * @param uuid The UUID of the user.
     * @param action the action to be executed on the user data.
     */
    void getUser(UUID uuid, Consumer<UserData> action);

    /**
     * Retrieves all the users currently cached by the plugin.
     *
     * @return A map containing the UUID as keys and the corresponding UserData as values.
     */
    Map<UUID, UserData> getUsers();
}
