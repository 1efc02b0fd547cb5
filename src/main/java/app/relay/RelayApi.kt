package app.relay

import app.request.AppResendMessagesRequest
import data.RegisterRequest
import model.AppInstanceUpdateRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The push relay's registration API: an app instance registers, is activated with the address the
 * relay gave it, updates its push token and asks for messages to be sent again.
 */
interface RelayApi {

    @POST("register")
    fun register(@Body request: RegisterRequest): Call<ResponseBody>

    @POST("apps/{address}/activate")
    fun activate(@Path("address") address: String): Call<ResponseBody>

    @PUT("apps/{address}")
    fun updateRegistration(@Path("address") address: String, @Body request: AppInstanceUpdateRequest): Call<ResponseBody>

    @POST("apps/{address}/resend")
    fun resendMessages(@Path("address") address: String, @Body request: AppResendMessagesRequest): Call<ResponseBody>
}
