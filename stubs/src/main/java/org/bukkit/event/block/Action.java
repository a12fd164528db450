// Stand-in for the Bukkit API: none is served here.
package org.bukkit.event.block;

public enum Action
{
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
