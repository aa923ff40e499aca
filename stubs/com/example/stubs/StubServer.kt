/*
 * STAND-IN, not part of the app: one small local HTTP server that replaces the three outside
 * servers the app calls, for the tests and the start command. It runs the JDK's built-in server on
 * 127.0.0.1 at a free port and answers from its own data in stubs/data:
 *   - the Quran text service: GET v1/surah/{n}/quran-uthmani for the surahs in surahs.json (sample
 *     text, marked as such); any other surah gets 404, so the app's cache and bundled fallbacks run;
 *   - the ayah audio host: GET data/{folder}/{SSS}{AAA}.mp3 for any folder, surah 1-114 and ayah
 *     from 1, answered with a tone it generates from the request (a WAV file); others get 404;
 *   - the mosque page: GET ar/masjid/{slug}, an HTML page that embeds the confData object held for
 *     that slug in mawaqit.json; an unknown slug gets 404.
 * start() points the app's three base-address settings (system properties) at it.
 */
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.sin

object StubServer {

    private val dataDir = File(System.getProperty("stubs.dir", "stubs"), "data")
    private var rootUrl: String? = null

    /** Starts the server once per class loader and returns its root address. */
    @Synchronized
    fun start(): String {
        rootUrl?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> exchange.use { respond(it) } }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/"
        System.setProperty("quran.text.baseUrl", url)
        System.setProperty("quran.audio.baseUrl", url + "data/")
        System.setProperty("mawaqit.baseUrl", url)
        rootUrl = url
        return url
    }

    private val surahPath = Regex("/v1/surah/(\\d+)/quran-uthmani")
    private val audioPath = Regex("/data/[^/]+/(\\d{3})(\\d{3})\\.mp3")
    private val masjidPath = Regex("/ar/masjid/([^/]+)")

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        surahPath.matchEntire(path)?.let { m ->
            val body = surahJson(m.groupValues[1].toInt()) ?: return send(exchange, 404, "text/plain", "no such surah")
            return send(exchange, 200, "application/json", body)
        }
        audioPath.matchEntire(path)?.let { m ->
            val (surah, ayah) = m.destructured.toList().map(String::toInt)
            if (surah !in 1..114 || ayah == 0) return send(exchange, 404, "text/plain", "no such ayah")
            return send(exchange, 200, "audio/wav", tone(surah, ayah))
        }
        masjidPath.matchEntire(path)?.let { m ->
            val conf = JSONObject(File(dataDir, "mawaqit.json").readText()).optJSONObject(m.groupValues[1])
                ?: return send(exchange, 404, "text/html", "<html><body>not found</body></html>")
            val page = "<html><head><script>var confData = $conf;</script></head><body></body></html>"
            return send(exchange, 200, "text/html; charset=utf-8", page)
        }
        send(exchange, 404, "text/plain", "not found")
    }

    private fun surahJson(number: Int): String? {
        val surah = JSONObject(File(dataDir, "surahs.json").readText()).optJSONObject(number.toString()) ?: return null
        val texts = surah.getJSONArray("ayahs")
        val ayahs = JSONArray()
        for (i in 0 until texts.length()) {
            ayahs.put(JSONObject().put("number", i + 1).put("text", texts.getString(i)).put("numberInSurah", i + 1))
        }
        val data = JSONObject().put("number", number).put("name", surah.getString("name"))
            .put("numberOfAyahs", texts.length()).put("ayahs", ayahs)
        return JSONObject().put("code", 200).put("status", "OK").put("data", data).toString()
    }

    /**
     * A tone as 8 kHz, 8-bit mono PCM in a WAV container: its pitch rises 5 Hz an ayah from 200 Hz
     * and it lasts a quarter second plus 10 ms a surah, so no two ayahs get the same file.
     */
    private fun tone(surah: Int, ayah: Int): ByteArray {
        val rate = 8000
        val hz = 200 + 5 * ayah
        val samples = ByteArray(rate / 4 + surah * rate / 100) { i -> (128 + 60 * sin(2 * PI * hz * i / rate)).toInt().toByte() }
        val out = ByteArrayOutputStream()
        fun int32(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun int16(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("RIFF".toByteArray()); int32(36 + samples.size); out.write("WAVEfmt ".toByteArray())
        int32(16); int16(1); int16(1); int32(rate); int32(rate); int16(1); int16(8)
        out.write("data".toByteArray()); int32(samples.size); out.write(samples)
        return out.toByteArray()
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: Any) {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
