/*
 * Tests the MEL date calculation, the parsing of the airport and aircraft asset files, and the
 * repository searches. onMain runs suspending searches on the main dispatcher and idles the looper
 * until they finish. contextWithAssets writes a temporary zip holding the given asset files and
 * wraps the activity so the loaders read those files instead of the app's own.
 */
package com.veltavio.tools

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.os.Looper
import com.veltavio.AppTest
import com.veltavio.DateFormatOption
import com.veltavio.tools.aircrafts.Aircraft
import com.veltavio.tools.aircrafts.AircraftRepository
import com.veltavio.tools.airports.Airport
import com.veltavio.tools.airports.AirportRepository
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class DirectoryRulesTest : AppTest() {
    private fun <T> onMain(block: suspend () -> T): T {
        var result: Result<T>? = null
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { block() } }
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); result != null }
        return result!!.getOrThrow()
    }

    /** A context whose assets are an asset-only apk holding [files], in place of the app's own. */
    private fun contextWithAssets(vararg files: Pair<String, String>): Context {
        // deleteOnExit removes the temporary file when the JVM exits.
        val apk = File.createTempFile("assets", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            for ((name, text) in files) {
                // The AssetManager serves entries found under assets/ in the archive, so each name
                // is put there.
                zip.putNextEntry(ZipEntry("assets/$name"))
                zip.write(text.toByteArray())
            }
        }
        @Suppress("DEPRECATION")
        val assets = AssetManager().apply { addAssetPath(apk.path) }
        // Only getAssets is overridden; every other call goes to the activity.
        return object : ContextWrapper(rule.activity) {
            override fun getAssets() = assets
        }
    }

    @Test
    fun melAddsEachCategorysDaysInTheChosenFormatAndRejectsOthers() {
        // Expected dates are computed from today, so the test holds on any run date. The asserts
        // show that Category A needs its day count passed in, B adds 3 days and C adds 10, and E
        // is rejected even with a count.
        val today = LocalDate.now()
        fun day(days: Long, pattern: String) = today.plusDays(days).format(DateTimeFormatter.ofPattern(pattern))
        assertEquals("MEL Cat. A: ${day(7, "yyyy-MM-dd")}", calculateMEL("A", DateFormatOption.YYYY_MM_DD, 7))
        assertEquals("Please enter a valid number of days for Category A", calculateMEL("A", DateFormatOption.YYYY_MM_DD))
        assertEquals("MEL Cat. B: ${day(3, "MM/dd/yyyy")}", calculateMEL("B", DateFormatOption.MM_DD_YYYY))
        assertEquals("MEL Cat. C: ${day(10, "dd/MM/yyyy")}", calculateMEL("C", DateFormatOption.DD_MM_YYYY))
        assertEquals("Invalid category", calculateMEL("E", DateFormatOption.DD_MM_YYYY, 5))
    }

    @Test
    fun loadersReadEveryAssetLineAndSkipMalformedOnes() {
        val airports = AirportRepository.loadAirportsFromFile(rule.activity)
        // Counts non-blank lines, so every non-blank line of the shipped file must parse; MAD at
        // index 1 shows that file order is kept.
        assertEquals(File("src/main/assets/airports.txt").readLines().count { it.isNotBlank() }, airports.size)
        assertEquals(Airport("MAD", "Adolfo Suárez Madrid-Barajas Airport", "Madrid", "Spain", "Europe/Madrid"), airports[1])
        val aircrafts = AircraftRepository.loadAircraftsFromFile(rule.activity)
        assertEquals(File("src/main/assets/aircrafts.txt").readLines().count { it.isNotBlank() }, aircrafts.size)
        assertEquals(Aircraft("Airbus", "A220-300"), aircrafts[0])

        // Blank lines and lines with the wrong field count are skipped: airports with 3 or 6
        // fields and aircraft with 1 or 3 fields, leaving only BCN and Airbus A320.
        val malformed = contextWithAssets(
            "airports.txt" to "BCN|Barcelona|Barcelona|Spain|Europe/Madrid\n\nXXX|Nowhere|Spain\nA|B|C|D|E|F\n",
            "aircrafts.txt" to "Airbus|A320\nBoeing\n\nATR|ATR 72|600\n",
        )
        assertEquals(listOf("BCN"), AirportRepository.loadAirportsFromFile(malformed).map { it.code })
        assertEquals(listOf(Aircraft("Airbus", "A320")), AircraftRepository.loadAircraftsFromFile(malformed))
    }

    @Test
    fun airportSearchTakesARawLikePatternAndAircraftSearchMatchesPrefixes() {
        val prefs = rule.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The searches query data filled in the background, so the test waits until the app sets
        // this flag to true.
        rule.waitUntil(10_000) { prefs.getBoolean("data_populated", false) }
        val airports = AirportRepository(rule.activity)
        val aircrafts = AircraftRepository(rule.activity)
        fun airportCodes(query: String) = onMain { airports.searchAirports(query) }.map { it.code }.sorted()
        fun models(query: String) = onMain { aircrafts.searchAircrafts(query) }.map { it.model }.sorted()

        // The query is used as a raw pattern: "Orly" without % matches nothing, "%orly%" finds ORY
        // regardless of case, and "europe/paris" matches the time zone field exactly.
        assertEquals(emptyList<String>(), airportCodes("Orly"))
        assertEquals(listOf("ORY"), airportCodes("%orly%"))
        assertEquals(listOf("CDG", "ORY"), airportCodes("europe/paris"))
        // Aircraft search matches the start of a field: "bomb" finds models through a field other
        // than the model, while "800" finds nothing even though it occurs inside "737-800".
        assertEquals(listOf("737 MAX 8", "737-800"), models("737"))
        assertEquals(listOf("CRJ900", "Dash 8 Q400"), models("bomb"))
        assertEquals(emptyList<String>(), models("800"))
    }
}
