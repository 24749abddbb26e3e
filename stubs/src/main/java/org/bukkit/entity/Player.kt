// Stand-in for the game server's player: only what the plug-in calls.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.command.CommandSender

class Player(override val name: String, private val permissions: List<String>) : CommandSender {
    var allowFlight = false

    /** The server rejects a fly speed outside -1..1. */
    var flySpeed = 0.1f
        set(value) {
            require(value in -1f..1f) { "fly speed $value is not within -1..1" }
            field = value
        }

    val isOnline get() = this in Bukkit.getOnlinePlayers()

    override fun hasPermission(permission: String) = permission in permissions
}
