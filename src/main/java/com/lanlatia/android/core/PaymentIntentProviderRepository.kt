/*
 * Holds PaymentIntentProvider objects under random string ids and drops each one once every
 * activity bound to it has finished. store makes the id with an empty set of activity names,
 * bindToActivity links an activity class name to one id, and the lifecycle callback from
 * initialize unbinds it. Activities are keyed by class name, so all instances of one class share a
 * single binding. Until initialize runs, finished activities release nothing.
 */
package com.lanlatia.android.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PaymentIntentProviderRepository {

    private val providers = ConcurrentHashMap<String, PaymentIntentProvider>()

    private val activityToProviderMap = ConcurrentHashMap<String, String>()
    private val providerToActivitiesMap = ConcurrentHashMap<String, MutableSet<String>>()

    /**
     * Lets initialize register the lifecycle callback only on its first call.
     */
    private var isInitialized = false

    fun initialize(application: Application) {
        if (isInitialized) return
        isInitialized = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            // Releases the provider once no bound activity is left
            override fun onActivityDestroyed(activity: Activity) {
                // A destroy with isFinishing false, as in a configuration change, keeps the
                // binding so the provider outlives the recreated activity.
                if (!activity.isFinishing) return
                val className = activity::class.java.name
                val providerId = activityToProviderMap.remove(className) ?: return
                providerToActivitiesMap[providerId]?.remove(className)
                // The provider goes only when its last bound class name is removed; a stored but
                // never bound provider never reaches this path.
                if (providerToActivitiesMap[providerId]?.isEmpty() == true) {
                    providers.remove(providerId)
                    providerToActivitiesMap.remove(providerId)
                }
            }
        })
    }

    fun store(provider: PaymentIntentProvider): String {
        val providerId = UUID.randomUUID().toString()
        providers[providerId] = provider
        // A concurrent-map-backed set, since binding and the lifecycle callback both change it.
        providerToActivitiesMap[providerId] = Collections.newSetFromMap(ConcurrentHashMap())
        return providerId
    }

    fun bindToActivity(providerId: String, activity: Activity) {
        // Unknown or already released ids are ignored, so binding cannot revive a dropped
        // provider.
        if (!providers.containsKey(providerId)) return

        val className = activity::class.java.name

        val oldProviderId = activityToProviderMap[className]
        // Binding a class to the id it already has changes nothing; moving it to a new id drops
        // the old provider if no class still uses it.
        if (oldProviderId == providerId) return
        if (oldProviderId != null) {
            providerToActivitiesMap[oldProviderId]?.remove(className)
            if (providerToActivitiesMap[oldProviderId]?.isEmpty() == true) {
                providers.remove(oldProviderId)
                providerToActivitiesMap.remove(oldProviderId)
            }
        }

        activityToProviderMap[className] = providerId
        providerToActivitiesMap[providerId]?.add(className)
    }

    /**
     * Returns null for ids never stored or already released.
     */
    fun get(id: String): PaymentIntentProvider? = providers[id]
}
