// Stand-in for the game server's static entry point: only the online players that the plug-in asks for.
package org.bukkit

import org.bukkit.entity.Player

object Bukkit {
    internal val players = mutableListOf<Player>()

    /** The online player of that name, or null when none is online. */
    fun getPlayer(name: String) = players.find { it.name.equals(name, ignoreCase = true) }

    fun getOnlinePlayers(): Collection<Player> = players
}
