/*
 * Converts AlQuranAyahDto to and from a JSON object. fromJson walks the object's keys, matches
 * each one against the options table to pick a field, and parses its value with a shared Int or
 * String adapter taken from the Moshi instance. toJson writes the three keys back in a fixed
 * order. All three fields are required, so a missing key or a JSON null throws, while unrecognised
 * keys are skipped.
 */
package com.example.data.quran

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlQuranAyahDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlQuranAyahDto>() {
    /**
     * Positions here must match the when branches in fromJson: number is 0, text 1, numberInSurah
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("number", "text",
	      "numberInSurah")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
	setOf(), "number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
	"text")

    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AlQuranAyahDto").append(')') }

    public override fun fromJson(reader: JsonReader): AlQuranAyahDto {
        var number: Int? = null
        var text: String? = null
        var numberInSurah: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so {"number":1,"number":2} keeps 2.
            when (reader.selectName(options)) {
                0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
		    "number", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
		    "text", reader)
                2 -> numberInSurah = intAdapter.fromJson(reader) ?: throw
		    Util.unexpectedNull("numberInSurah", "numberInSurah", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key gives -1, and both its name and its value must be skipped so
                    // the next loop pass starts at the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after the whole object has been read; a key present
        // with a null value has already thrown inside the loop.
        return AlQuranAyahDto(
            number = number ?: throw Util.missingProperty("number", "number", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            numberInSurah = numberInSurah ?: throw Util.missingProperty("numberInSurah", "numberInSurah", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null, so a nullable value must be written
     * through the nullSafe wrapper.
     */
    public override fun toJson(writer: JsonWriter, value_: AlQuranAyahDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("numberInSurah")
        intAdapter.toJson(writer, value_.numberInSurah)
        writer.endObject()
    }
}
