// Stand-in for the game server's console: loads the plug-in jar as a server would and plays the server's part
// for the lines read from standard input (see README.md).
package org.bukkit

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.net.URLClassLoader

object ConsoleSender : CommandSender {
    override val name = "CONSOLE"
    override fun hasPermission(permission: String) = true
}

/** Starts with no one online, then loads the plug-in in [jar] from its plugin.yml and enables it. */
fun startServer(jar: File, pluginsFolder: File): JavaPlugin {
    Bukkit.players.clear()
    val loader = URLClassLoader(arrayOf(jar.toURI().toURL()), JavaPlugin::class.java.classLoader)
    val description = loader.findResource("plugin.yml").openStream().use { Yaml().load<Map<String, Any>>(it) }
    val plugin = loader.loadClass(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
    plugin.dataFolder = File(pluginsFolder, description["name"] as String)
    (description["commands"] as Map<*, *>).keys.forEach { plugin.commands[it as String] = Command(it) }
    plugin.onEnable()
    return plugin
}

fun handle(plugin: JavaPlugin, line: String) {
    val words = line.split(" ")
    when (words[0]) {
        "join" -> Bukkit.players += Player(words[1], words.drop(2))
        "quit" -> Bukkit.players.remove(Bukkit.getPlayer(words[1]))
        "state" -> Bukkit.players.forEach { println("${it.name}: allowFlight=${it.allowFlight} flySpeed=${it.flySpeed}") }
        else -> {
            val tab = words[0] == "tab"
            val commandLine = if (tab) words.drop(1) else words
            val (who, name) = commandLine
            val sender = if (who == "console") ConsoleSender else Bukkit.getPlayer(who) ?: error("$who is not online")
            val command = plugin.getCommand(name.removePrefix("/")) ?: error("unknown command $name")
            val args = commandLine.drop(2).toTypedArray()
            // Unlike the server, nothing here checks the command's permission, shows its usage
            // when the executor returns false, or falls back to online player names when no tab
            // completer is set.
            if (tab) println("tab: " + command.tabComplete(sender, args)?.joinToString(" ")) else command.execute(sender, args)
        }
    }
}

fun main(args: Array<String>) {
    val plugin = startServer(File(args[0]), File("plugins"))
    generateSequence(::readLine).forEach { line ->
        runCatching { handle(plugin, line) }.onFailure { println("error: ${it.message}") }
    }
    plugin.onDisable()
}
