/*
 * Plugin entry point that writes the default config if it is absent and binds the fly and flyspeed
 * commands to their handlers.
 */
package us.sytefen.flyspeed

import org.bukkit.plugin.java.JavaPlugin
import us.sytefen.flyspeed.commands.Fly_cmd
import us.sytefen.flyspeed.commands.Flyspeed_cmd

class Main : JavaPlugin() {
    companion object {
        lateinit var instance: Main
            private set
    }

    override fun onEnable() {
        // Set first, because each handler's config field reads Main.instance when the handler is
        // constructed on the following lines.
        instance = this
        saveDefaultConfig()
        getCommand("flyspeed")?.setExecutor(Flyspeed_cmd())
        getCommand("flyspeed")?.setTabCompleter(Flyspeed_cmd())
        getCommand("fly")?.setExecutor(Fly_cmd())
        getCommand("fly")?.setTabCompleter(Fly_cmd())
        logger.info("plugin enabled")
    }

    override fun onDisable() {
        logger.info("plugin disabled; bitch :P")
    }
}
