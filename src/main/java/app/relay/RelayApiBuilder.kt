package app.relay

import android.content.Context
import androidx.preference.PreferenceManager
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the [RelayApi] client. The relay's address is a setting (preference "acm_relay_url",
 * by default the string acm_relay_url); requests of a registered app carry its relay address and
 * password as basic credentials.
 */
class RelayApiBuilder(private val context: Context, private val address: String?, private val password: String?) {

    fun build(): RelayApi {
        val baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_RELAY_URL, null) ?: context.getString(R.string.acm_relay_url)
        val client = OkHttpClient.Builder().apply {
            if (address != null && password != null) {
                val credentials = Credentials.basic(address, password)
                addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build()) }
            }
        }.build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RelayApi::class.java)
    }

    companion object {
        const val PREF_RELAY_URL = "acm_relay_url"
    }
}
