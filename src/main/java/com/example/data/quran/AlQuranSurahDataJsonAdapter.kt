/*
 * Converts AlQuranSurahData to and from a JSON object. fromJson matches each key against the
 * options table and sends its value to an Int, String or List adapter taken from the Moshi
 * instance. The ayahs array is parsed element by element through the list adapter. Every field is
 * required, so a missing key or a JSON null throws, and unknown keys are skipped. toJson writes
 * the four keys back in declaration order.
 */
package com.example.data.quran

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AlQuranSurahDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlQuranSurahData>() {
    /**
     * Positions must line up with the when branches: number 0, name 1, numberOfAyahs 2, ayahs 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("number", "name",
	      "numberOfAyahs", "ayahs")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
	setOf(), "number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
	"name")

    /**
     * Built from the parameterized type List<AlQuranAyahDto>, so Moshi parses each array element
     * with the adapter it holds for AlQuranAyahDto, and an element that fails there fails the
     * whole surah.
     */
    private val listOfAlQuranAyahDtoAdapter: JsonAdapter<List<AlQuranAyahDto>> =
	moshi.adapter(Types.newParameterizedType(List::class.java, AlQuranAyahDto::class.java),
	setOf(), "ayahs")

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AlQuranSurahData").append(')') }

    public override fun fromJson(reader: JsonReader): AlQuranSurahData {
        var number: Int? = null
        var name: String? = null
        var numberOfAyahs: Int? = null
        var ayahs: List<AlQuranAyahDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each match assigns a local variable, so key order in the input does not matter and a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
		    "number", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
		    "name", reader)
                2 -> numberOfAyahs = intAdapter.fromJson(reader) ?: throw
		    Util.unexpectedNull("numberOfAyahs", "numberOfAyahs", reader)
                3 -> ayahs = listOfAlQuranAyahDtoAdapter.fromJson(reader) ?: throw
		    Util.unexpectedNull("ayahs", "ayahs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave the reader on the value, so the value
                    // must be skipped as well.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // numberOfAyahs is taken as given and is not compared with the size of ayahs, and an empty
        // ayahs array is accepted.
        return AlQuranSurahData(
            number = number ?: throw Util.missingProperty("number", "number", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            numberOfAyahs = numberOfAyahs ?: throw Util.missingProperty("numberOfAyahs",
		"numberOfAyahs", reader),
            ayahs = ayahs ?: throw Util.missingProperty("ayahs", "ayahs", reader)
        )
    }

    /**
     * A null surah throws. Otherwise the four keys are written in fixed order, and the list is
     * handed to the list adapter.
     */
    public override fun toJson(writer: JsonWriter, value_: AlQuranSurahData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("numberOfAyahs")
        intAdapter.toJson(writer, value_.numberOfAyahs)
        writer.name("ayahs")
        listOfAlQuranAyahDtoAdapter.toJson(writer, value_.ayahs)
        writer.endObject()
    }
}
