/*
 * Retrofit declaration of one form-encoded POST that sends burial-point fields as form fields,
 * with an auth header named by HttpInit.HEADER, and returns a QdResponse wrapper.
 */
package com.gallalor.common.report

import com.gallalor.http.HttpInit
import com.gallalor.http.QdResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface ReportApi {

    /**
     * 数据上报API
     */
    @FormUrlEncoded
    @POST("BurialPointStatistics/burialPoint")
    fun reportBurialPoint(
        @Header(HttpInit.HEADER) auth: String,
        @FieldMap params: Map<String, String>
    ): Call<QdResponse<Any>>
}
