/*
 * Converts AlQuranSurahResponse to and from JSON. code and status are required and throw when they
 * are missing or null. data is optional: a JSON null or an absent key leaves it null, so a reply
 * without a payload still parses. Unknown keys are skipped, and toJson writes code, status and
 * data in that order.
 */
package com.example.data.quran

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlQuranSurahResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlQuranSurahResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
	setOf(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
	"status")

    /**
     * Declared with a nullable type, and fromJson assigns its result without any null check.
     */
    private val nullableAlQuranSurahDataAdapter: JsonAdapter<AlQuranSurahData?> =
	moshi.adapter(AlQuranSurahData::class.java, setOf(), "data")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AlQuranSurahResponse").append(')') }

    public override fun fromJson(reader: JsonReader): AlQuranSurahResponse {
        var code: Int? = null
        var status: String? = null
        var data: AlQuranSurahData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
		    "code", reader)
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
		    "status", reader)
                // There is no elvis check here, so {"data":null} leaves data null instead of
                // throwing, unlike code and status.
                2 -> data = nullableAlQuranSurahDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // data has no missing-property check, so {"code":200,"status":"OK"} builds a response with
        // data = null.
        return AlQuranSurahResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            data = data
        )
    }

    /**
     * A null response throws, but a response whose data is null still passes that null to the data
     * adapter.
     */
    public override fun toJson(writer: JsonWriter, value_: AlQuranSurahResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("data")
        nullableAlQuranSurahDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
