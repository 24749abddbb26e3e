/*
 * Handles /flyspeed by setting a player's fly speed from a numeric stage. The first argument is
 * parsed and scaled to a speed, and then the argument count picks the target. One argument targets
 * the sender under flyspeed.self. Two target a named online player under flyspeed.other, who is
 * told as well. Messages come from the config as MiniMessage text with fallbacks.
 */
package us.sytefen.flyspeed.commands

import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player
import us.sytefen.flyspeed.Main

class Flyspeed_cmd : CommandExecutor, TabCompleter {

    private val config = Main.instance.config
    private val mm = MiniMessage.miniMessage()

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {

        if (sender !is Player) {
            sender.sendMessage(mm.deserialize(config.getString("messages.only-players") ?: "<red>Only players can use this command."))
            return true
        }
        // The parse check runs before the count check, so no arguments (args[0] throws) and a
        // non-number both end in the usage message.
        try {
            args[0].toDouble()
        } catch (e: Exception) {
            sender.sendMessage(mm.deserialize(
                config.getString("messages.flyspeed-usage") ?: "<red>Please use <yellow>/flyspeed <1/2/3/4/5> <?player><red>!"
            ))
            return true
        }
        // Stage is given in tenths and clamped to the allowed fly speed range 0..1
        val level = (args[0].toDouble() / 10).coerceAtLeast(0.0).coerceAtMost(1.0)

        // With the scaling and clamp above, "/flyspeed 3" gives 0.3, "15" gives 1.0 and "-2" gives
        // 0.0; the argument count then decides whose speed changes.
        when (args.size) {
            1 -> {
                if (sender.hasPermission("flyspeed.self")) { } else { sender.sendMessage(mm.deserialize(config.getString("messages.only-players") ?: "<red>Only players can use this command.")); return true }
                // The speed is kept as a Double for clamping and narrowed to Float only here,
                // because flySpeed takes a Float.
                sender.flySpeed = level.toFloat()
                // The level placeholder shows args[0] as typed, so "15" is reported as stage 15
                // even though the speed was clamped to 1.0.
                sender.sendMessage(mm.deserialize(
                    config.getString("messages.flyspeed-changed-self") ?: "<green>Your flyspeed was changed to stage <level>.", Placeholder.unparsed("level", args[0]))
                )
            }

            2 -> {
                if (sender.hasPermission("flyspeed.other")) { } else { sender.sendMessage(mm.deserialize(config.getString("messages.only-players") ?: "<red>Only players can use this command.")); return true }
                // The target is looked up by the second argument; null leads to the offline
                // message.
                val target = Bukkit.getPlayer(args[1])
                if (target != null && target.isOnline) {
                    target.flySpeed = level.toFloat()
                    target.sendMessage(mm.deserialize(
                        config.getString("messages.flyspeed-changed-self") ?: "<green>Your flyspeed was changed to stage <level>.", Placeholder.unparsed("level", args[0]))
                    )
                    sender.sendMessage(mm.deserialize(
                        config.getString("messages.flyspeed-changed-other") ?: "<green>You changed <target>'s flyspeed to stage <level>.",
                        Placeholder.unparsed("target", args[1]), Placeholder.unparsed("level", args[0]))
                    )
                } else {
                    sender.sendMessage(mm.deserialize(config.getString("messages.player-offline") ?: "<red>Player <${args[1]}> is not online.", Placeholder.unparsed("target", args[1])))
                    return true
                }
            }

            else -> {
                // Three or more arguments get the usage message even when the first one is a valid
                // number.
                sender.sendMessage(mm.deserialize(
                    config.getString("messages.flyspeed-usage") ?: "<red>Please use <yellow>/flyspeed <1/2/3/4/5> <?player><red>!")
                )
                return true
            }
        }
        return true
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): MutableList<String> {
        if (args.size == 1) return mutableListOf() // the stage, not a player
        // For the player slot and any later position, every online name is offered, without
        // filtering by the typed prefix.
        return Bukkit.getOnlinePlayers().map { it.name }.toMutableList()
    }
}
