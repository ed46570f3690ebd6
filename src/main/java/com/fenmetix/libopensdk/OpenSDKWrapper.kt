package com.fenmetix.libopensdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.event.ActivityResultEvent
import com.fenmetix.libopensdk.event.CreateEvent
import com.fenmetix.libopensdk.event.DestroyEvent
import com.fenmetix.libopensdk.event.ResumeEvent
import com.fenmetix.libopensdk.repository.UserRepository
import com.fenmetix.libopensdk.repository.UserRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Forwards the game activity's lifecycle to OpenSDK as events on the libopensdk bus.
 */
object OpenSDKWrapper {

    /**
     * Lives as long as the process; the database callback runs in it.
     */
    private val applicationScope = CoroutineScope(SupervisorJob())

    /**
     * Builds the user store, creates the opensdk plugins, then tells them the app is created
     * (the event carries the Application).
     */
    fun onCreate(application: Application) {
        val database = UserRoomDatabase.getDatabase(application, applicationScope)
        OpenSDK.userRepository = UserRepository(database.userDao())
        BusProvider.initPlugin(application)
        val event = CreateEvent()
        event.context = application
        BusProvider.getInstance().post(event)
    }

    // No libopensdk event exists for start, pause, stop or restart.
    fun onStart() {
    }

    fun onResume() {
        BusProvider.getInstance().post(ResumeEvent())
    }

    fun onPause() {
    }

    fun onStop() {
    }

    fun onDestroy() {
        BusProvider.getInstance().post(DestroyEvent())
    }

    fun onRestart() {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        val event = ActivityResultEvent(requestCode, resultCode, data)
        event.context = activity
        BusProvider.getInstance().post(event)
    }
}
