// Stand-in for the game server's command API: only what the plug-in calls, and what the console needs to run it.
package org.bukkit.command

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

/** A player or the console. A message it receives is printed as plain text with its name. */
interface CommandSender : Audience {
    val name: String

    fun hasPermission(permission: String): Boolean

    override fun sendMessage(message: Component) =
        println("[$name] " + PlainTextComponentSerializer.plainText().serialize(message))
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): List<String>?
}

/** A command that plugin.yml declares; running or tab-completing it is handed on to what the plug-in set. */
class Command(val name: String) {
    private var executor: CommandExecutor? = null
    private var tabCompleter: TabCompleter? = null

    fun setExecutor(executor: CommandExecutor) { this.executor = executor }

    fun setTabCompleter(tabCompleter: TabCompleter) { this.tabCompleter = tabCompleter }

    fun execute(sender: CommandSender, args: Array<String>) = executor?.onCommand(sender, this, name, args)

    fun tabComplete(sender: CommandSender, args: Array<String>) = tabCompleter?.onTabComplete(sender, this, name, args)
}
