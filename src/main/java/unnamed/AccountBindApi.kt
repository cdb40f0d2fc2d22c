/*
 * Declares Retrofit endpoints for the verification-code and account-binding flow. Each method
 * posts the map's entries as form-encoded fields to a relative path, with the caller's value sent
 * in a header named HEADER. A call does nothing until it is executed or enqueued, and its result
 * comes wrapped in QdResponse.
 */
package unnamed

import com.gallalor.http.QdResponse
import com.gallalor.verify.wx.bean.WechatBindBean
import com.gallalor.verify.yidun.bean.PhoneBindBean
import com.gallalor.verify.yidun.bean.VerificationCodeModel
import com.gallalor.verify.yidun.bean.YIDunAuthBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface AccountBindApi {

    /**
     * Only this method's type lets both the wrapper and its payload be null.
     */
    @FormUrlEncoded
    @POST("Yidun/sendCode")
    fun sendVerificationCode(
        @Header("HEADER")  header: String?,
        @FieldMap maps: Map<String?, String?>
    ): Call<QdResponse<VerificationCodeModel.Result?>?>



    //一键绑定
    @FormUrlEncoded
    @POST("Yidun/oneclick")
    fun oneClickAuth(
                    @Header("HEADER")  header: String?,
                    @FieldMap maps: Map<String?, String?>
    ): Call<QdResponse<YIDunAuthBean.Result>>

    //修改绑定手机号
    @FormUrlEncoded
    @POST("Users/bindPhone")
    fun bindPhone(
        @Header("HEADER") header: String?,
        @FieldMap maps: Map<String?, String?>
    ): Call<QdResponse<PhoneBindBean>>

    //绑定微信
    @FormUrlEncoded
    @POST("Users/bindwx")
    fun bindWechat(
        @Header("HEADER") header: String?,
        @FieldMap maps: Map<String?, String?>
    ): Call<QdResponse<WechatBindBean>>
}
