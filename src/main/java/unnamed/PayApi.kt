/*
 * Retrofit declarations for two form-encoded POST endpoints that request a prepay order. wxPrePay
 * returns a WeChatPayModel.Result, and aliPrePay returns an untyped body. Both send a header named
 * HEADER plus the supplied form fields.
 */
package unnamed

import com.gallalor.http.QdResponse
import com.gallalor.pay.bean.WeChatPayModel
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface PayApi {

    @POST("AiYy/wxprepay")
    @FormUrlEncoded
    fun wxPrePay(@Header("HEADER") header: String, @FieldMap map: Map<String, String>): Call<QdResponse<WeChatPayModel.Result>>

    @POST("AiYy/aliPrePay")
    @FormUrlEncoded
    fun aliPrePay(@Header("HEADER") header: String, @FieldMap map: Map<String, String>): Call<QdResponse<Any>>
}
