/*
 * Declares one Retrofit endpoint that posts form fields and a header to fetch notification-bar
 * content in QdResponse; it runs when executed or enqueued.
 */
package unnamed

import com.gallalor.ai.music.bean.ExbNotificationBean
import com.gallalor.http.QdResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface NotificationApi {


    //获取通知栏
    @FormUrlEncoded
    @POST("AiYy/notificationBarMsg")
    fun fetchNotificationBarMsg(
        @Header("HEADER")  header: String?,
        @FieldMap maps: Map<String?, String?>
    ): Call<QdResponse<ExbNotificationBean>>

}
