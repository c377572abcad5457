package br.linx.dmscore.api

import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services for the DMS server at baseUrl + path (e.g. "http://host:8080" +
 * "/LinxDms/"). Bodies are JSON with PascalCase keys (UPPER_CAMEL_CASE of the field names).
 * With logRequests, each call's method, URL and answer code are written to the Android log.
 */
class ApiLinxDMS(baseUrl: String, path: String, logRequests: Boolean) {

    private val retrofit: Retrofit

    init {
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .create()

        val client = OkHttpClient.Builder()
        if (logRequests) {
            client.addInterceptor { chain ->
                val request = chain.request()
                Log.d(TAG, request.method() + " " + request.url())
                val response = chain.proceed(request)
                Log.d(TAG, response.code().toString() + " " + request.url())
                response
            }
        }

        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl + path)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> createService(service: Class<T>): T = retrofit.create(service)

    private companion object {
        const val TAG = "ApiLinxDMS"
    }
}
