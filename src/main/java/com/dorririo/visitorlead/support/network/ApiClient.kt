/*
 * Builds the Retrofit client on the first request, with the base URL from the base_url string
 * resource and a Gson converter, and returns the same instance afterwards.
 */
package com.dorririo.visitorlead.support.network

import android.os.Handler
import android.os.Looper
import com.dorririo.visitorlead.Application
import com.dorririo.visitorlead.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the single Retrofit instance; callbacks are delivered on the main thread.
 */
object ApiClient {

    private var retrofit: Retrofit? = null

    /**
     * Synchronized so that concurrent first calls build a single client. Application.getInstance()
     * must already be non-null here, or the !! throws.
     */
    @Synchronized
    fun getClient(): Retrofit? {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(Application.getInstance()!!.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
        return retrofit
    }
}
