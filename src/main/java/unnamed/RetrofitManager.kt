package unnamed

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * The server's address, a setting: the system property ask.ip.url, else the given host.
     */
    var baseUrl: String = System.getProperty("ask.ip.url") ?: "http://backend.example:8200/"

    /**
     * Each access creates a new proxy from the one shared Retrofit instance.
     */
    val apiService: ApiService
        get() = retrofit.create(ApiService::class.java)

    /**
     * Lenient Gson accepts malformed JSON such as unquoted strings.
     */
    private val gson: Gson = GsonBuilder().setLenient().create()

    /**
     * Built on first use, and again when baseUrl has changed since; synchronized.
     */
    val retrofit: Retrofit
        @Synchronized get() = built?.takeIf { it.baseUrl().toString() == baseUrl } ?: RetrofitFactory().also { built = it }
    private var built: Retrofit? = null

    object RetrofitFactory : () -> Retrofit {

        override fun invoke(): Retrofit {


            val okHttpClient = OkHttpClient.Builder().apply {

                // Full bodies are logged only when isEnabled() holds, since they go to
                // logcat.
                if (isEnabled()) {
                    addInterceptor(HttpLoggingInterceptor(HttpLogger).apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    })
                }

            }.build()

            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }


        object HttpLogger : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.i("RetrofitManager", message)
            }
        }
    }

}
