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
     * Each access creates a new proxy from the one shared Retrofit instance.
     */
    val apiService: ApiService
        get() = retrofit.create(ApiService::class.java)

    /**
     * Lenient Gson accepts malformed JSON such as unquoted strings.
     */
    private val gson: Gson = GsonBuilder().setLenient().create()

    /**
     * Built once on first use; lazy's default mode synchronizes that initialization.
     */
    val retrofit: Retrofit by lazy(RetrofitFactory)

    object RetrofitFactory : () -> Retrofit {

        override fun invoke(): Retrofit {


            val okHttpClient = OkHttpClient.Builder().apply {

                // Full bodies are logged only when AppCheck.isEnabled() holds, since they go to
                // logcat.
                if (AppCheck.isEnabled()) {
                    addInterceptor(HttpLoggingInterceptor(HttpLogger).apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    })
                }

            }.build()

            return Retrofit.Builder()
                .baseUrl("http://backend.example:8200/")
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
