/*
 * Declares a Retrofit suspend GET that fetches one surah, putting its number into the path.
 */
package com.example.data.quran

import retrofit2.http.GET
import retrofit2.http.Path

interface AlQuranApiService {
    @GET("v1/surah/{surahNumber}/quran-uthmani")
    suspend fun getSurahUthmani(
        @Path("surahNumber") surahNumber: Int
    ): AlQuranSurahResponse
}
