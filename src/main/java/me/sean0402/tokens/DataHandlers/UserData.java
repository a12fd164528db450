/*
 * Holds one player's UUID and token balance in memory. The give and take methods apply the change
 * and then clamp the balance so it never ends below zero.
 */
package me.sean0402.tokens.DataHandlers;

import java.util.UUID;

public class UserData
{
    private final UUID uuid;
    private int tokens;

    public UserData(UUID uuid)
    {
        this.uuid = uuid;
    }

    public UUID getUUID()
    {
        return uuid;
    }

    public int getTokens()
    {
        return tokens;
    }

    public void setTokens(int tokens)
    {
        this.tokens = tokens;
    }

    /**
     * A negative amount acts as a deduction that stops at zero. For example, a balance of 5 given
     * -8 ends at 0.
     */
    public void giveTokens(int amount)
    {
        this.tokens += amount;

        if (this.tokens < 0) this.tokens = 0;
    }

    public void takeTokens(int amount)
    {
        this.tokens -= amount;

        if (this.tokens < 0) this.tokens = 0;
    }

    @Override
    public String toString()
    {
        return "UserData{" +
                "uuid=" + uuid +
                ", tokens=" + tokens +
                '}';
    }
}
