/*
 * One suspending Retrofit GET to ask/ip that returns the response as a String.
 */
package unnamed

import retrofit2.http.GET

interface ApiService  {

    @GET("ask/ip")
    suspend fun getIp(): String


}
