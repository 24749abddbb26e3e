// Stand-in for the game server's plug-in base class: only what the plug-in calls, and what the console's loader sets.
package org.bukkit.plugin.java

import org.bukkit.command.Command
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.util.logging.Logger

abstract class JavaPlugin {
    lateinit var dataFolder: File
        internal set
    internal val commands = mutableMapOf<String, Command>()
    val logger: Logger = Logger.getLogger(javaClass.simpleName)

    /** The data folder's config.yml, read the first time it is asked for. */
    val config by lazy { YamlConfiguration(File(dataFolder, "config.yml")) }

    open fun onEnable() {}

    open fun onDisable() {}

    /** Null for a command that plugin.yml does not declare. */
    fun getCommand(name: String) = commands[name]

    /** Copies the config.yml embedded in the plug-in jar into the data folder, unless one is there already. */
    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        if (file.exists()) return
        val resource = javaClass.classLoader.getResourceAsStream("config.yml") ?: error("the plug-in jar holds no config.yml")
        dataFolder.mkdirs()
        resource.use { file.outputStream().use(it::copyTo) }
    }
}

/** Settings read from a YAML file, found by dotted path. */
class YamlConfiguration(file: File) {
    private val root: Any? = if (file.exists()) file.reader().use { Yaml().load<Any?>(it) } else null

    fun getString(path: String) = path.split('.').fold(root) { node, key -> (node as? Map<*, *>)?.get(key) } as? String
}
