/*
 * Handles /fly by toggling whether a player may fly, and only players can run it. With no argument
 * it flips the sender's own flag under fly.self; with one name it flips that online player's flag
 * under fly.other and tells both sides. Messages are MiniMessage text read from the plugin config,
 * with built-in fallbacks when a key is missing. Tab completion offers online player names.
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

class Fly_cmd : CommandExecutor, TabCompleter {

    /**
     * Read from Main.instance when the handler is constructed, so a handler can only be made after
     * onEnable has set that instance.
     */
    private val config = Main.instance.config
    private val mm = MiniMessage.miniMessage()

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {

        if (sender !is Player) {
            sender.sendMessage(mm.deserialize(config.getString("messages.only-players") ?: "<red>Only players can use this command."))
            return true
        } else {
            when (args.size) {
                0 -> {
                    if (!sender.hasPermission("fly.self")) { sender.sendMessage(mm.deserialize(config.getString("messages.only-players") ?: "<red>Only players can use this command.")); return true }

                    when(sender.allowFlight) {
                        true -> { sender.allowFlight = false }
                        false -> { sender.allowFlight = true }
                    }
                    sender.sendMessage(mm.deserialize(
                        config.getString("messages.fly-toggled-self") ?: "<green>Your flight-mode has been toggled.")
                    )
                    return true
                }
                1 -> {
                    if (!sender.hasPermission("fly.other")) { sender.sendMessage(mm.deserialize(config.getString("messages.only-players") ?: "<red>Only players can use this command.")); return true }
                    // Looks up the target by the typed name; null means no matching player and
                    // leads to the offline message below.
                    val target = Bukkit.getPlayer(args[0])
                    if (target != null && target.isOnline) {
                        when(target.allowFlight) {
                            true -> target.allowFlight = false
                            false -> target.allowFlight = true
                        }
                        target.sendMessage(mm.deserialize(
                            config.getString("messages.fly-toggled-self") ?: "<green>Your flight-mode has been toggled.")
                        )
                        // Placeholder.unparsed inserts the name as plain text, so MiniMessage tags
                        // inside a name are not interpreted.
                        sender.sendMessage(mm.deserialize(
                            config.getString("messages.fly-toggled-other") ?: "<green>You toggled fly for ${args[0]}.", Placeholder.unparsed("target", args[0]))
                        )
                    } else {
                        sender.sendMessage(mm.deserialize(config.getString("messages.player-offline") ?: "<red>Player <${args[0]}> is not online.", Placeholder.unparsed("target", args[0])))
                        return true
                    }
                    return true
                }
                else -> {
                    // Two or more arguments only get the usage message, and no flag is toggled.
                    sender.sendMessage(mm.deserialize(
                        config.getString("messages.fly-usage") ?: "<red>Please use <yellow>/fly <?player><red>!")
                    )
                    return true
                }
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): MutableList<String> {
        // Offers every online player's name at any argument position, without filtering by what
        // has already been typed.
        return Bukkit.getOnlinePlayers().map { it.name }.toMutableList()
    }

}
