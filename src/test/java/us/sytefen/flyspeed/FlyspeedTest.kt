/*
 * Each test starts the stub server on the compiled plug-in in target/classes, feeds it console
 * lines and compares everything printed with the expected lines. run captures standard output, so
 * messages sent to a sender (printed as "[name] text"), tab results and "state" dumps all become
 * assertion data. Every test joins Steve with all four permissions first; Alex, joined with no
 * permission words, has none.
 */
package us.sytefen.flyspeed

import org.bukkit.handle
import org.bukkit.startServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** Loads the built plug-in as the stand-in console does, then feeds it console lines. */
class FlyspeedTest {

    /**
     * JUnit supplies a new empty directory per test, so a config.yml written by one test never
     * reaches another; the plug-in's data folder is created inside it.
     */
    @TempDir
    lateinit var plugins: File

    private val steve = "join Steve fly.self fly.other flyspeed.self flyspeed.other"

    /** Starts the server with the plug-in in target/classes, runs [lines] and returns the lines they printed. */
    private fun run(vararg lines: String): List<String> {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Autoflush makes each println land in the buffer before it is read.
        System.setOut(PrintStream(out, true))
        try {
            val plugin = startServer(File("target/classes"), plugins)
            lines.forEach { handle(plugin, it) }
        } finally {
            System.setOut(stdout)
        }
        // trim drops the final newline, so lines() yields no empty last entry.
        return out.toString().trim().lines()
    }

    @Test
    fun enablingWritesConfigAndRegistersBothCommands() {
        assertEquals(listOf("tab: Steve Alex", "tab: Steve Alex"), run(steve, "join Alex", "tab Steve /fly ", "tab Steve /flyspeed 3 "))
        // saveDefaultConfig copies the bundled config.yml unchanged into plugins/Flyspeed, the
        // folder named by plugin.yml.
        assertEquals(File("src/main/resources/config.yml").readText(), File(plugins, "Flyspeed/config.yml").readText())
    }

    @Test
    fun flyTogglesTheSenderAndANamedPlayer() {
        val toggled = "Your flight-mode has been toggled."
        // Steve toggles twice and ends with allowFlight false; Alex toggles once and ends true,
        // while both speeds stay 0.1.
        assertEquals(listOf("[Steve] $toggled", "[Steve] $toggled", "[Alex] $toggled", "[Steve] You toggled fly for Alex.",
            "Steve: allowFlight=false flySpeed=0.1", "Alex: allowFlight=true flySpeed=0.1"),
            run(steve, "join Alex", "Steve /fly", "Steve /fly", "Steve /fly Alex", "state"))
    }

    @Test
    fun flyspeedSetsTheStageOverTenWithinZeroToOne() {
        // The speed is the stage divided by ten and kept within 0..1, so 3 gives 0.3, 5 gives 0.5,
        // 99 gives 1.0 and -4 gives 0.0, though the messages still report the stage as typed.
        assertEquals(listOf("[Steve] Your flyspeed was changed to stage 3.", "[Alex] Your flyspeed was changed to stage 5.",
            "[Steve] You changed Alex's flyspeed to stage 5.", "Steve: allowFlight=false flySpeed=0.3",
            "Alex: allowFlight=false flySpeed=0.5", "[Steve] Your flyspeed was changed to stage 99.",
            "[Alex] Your flyspeed was changed to stage -4.", "[Steve] You changed Alex's flyspeed to stage -4.", "Steve: allowFlight=false flySpeed=1.0", "Alex: allowFlight=false flySpeed=0.0"),
            run(steve, "join Alex", "Steve /flyspeed 3", "Steve /flyspeed 5 Alex", "state",
                "Steve /flyspeed 99", "Steve /flyspeed -4 Alex", "state"))
    }

    @Test
    fun aTextChangedInTheDataFolderIsWhatPlayersSeeAndAMissingOneFallsBack() {
        File(plugins, "Flyspeed").mkdirs()
        // The file sets only fly-toggled-self, so the offline message falls back to a built-in
        // text, which prints the name in angle brackets.
        File(plugins, "Flyspeed/config.yml").writeText("messages:\n  fly-toggled-self: \"<gold>Up you go!\"\n")
        assertEquals(listOf("[Steve] Up you go!", "[Steve] Player <Bob> is not online."), run(steve, "Steve /fly", "Steve /fly Bob"))
    }

    @Test
    fun refusalsAndBadInputChangeNothing() {
        // The leading space joins the sender prefix, as in "[Alex] Only players…".
        val refused = " Only players can use this command."
        val offline = "[Steve] Player Bob is not online."
        val usage = "[Steve] Please use /flyspeed <1/2/3/4/5> <?player>!"
        // The console is refused both commands and Alex, lacking permissions, all four; offline
        // names, a bad or missing stage and extra arguments give messages only, and the final
        // state shows the defaults.
        assertEquals(List(2) { "[CONSOLE]$refused" } + List(4) { "[Alex]$refused" } +
            listOf(offline, offline, usage, usage, "[Steve] Please use /fly <?player>!", usage,
                "Steve: allowFlight=false flySpeed=0.1", "Alex: allowFlight=false flySpeed=0.1"),
            run(steve, "join Alex", "console /fly", "console /flyspeed 3",
                "Alex /fly", "Alex /fly Steve", "Alex /flyspeed 3", "Alex /flyspeed 3 Steve",
                "Steve /fly Bob", "Steve /flyspeed 3 Bob", "Steve /flyspeed x", "Steve /flyspeed",
                "Steve /fly a b", "Steve /flyspeed 3 a b", "state"))
    }
}
