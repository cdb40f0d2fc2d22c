/*
 * Retrofit API: a form-encoded POST to Users/clearUser that sends the token in the HEADER header
 * and params as form fields.
 */
package unnamed

import com.gallalor.http.QdResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface UserApi {

    @FormUrlEncoded
    @POST("Users/clearUser")
    fun clearUser(
        @Header("HEADER") userToken: String?,
        @FieldMap params: Map<String, String>?
    ): Call<QdResponse<Any>?>
}
