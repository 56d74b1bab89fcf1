/*
 * Sets up the app-wide objects when the process starts, and sends any uncaught exception to a
 * crash screen. onCreate creates Settings first, then points osmdroid's user agent and cache
 * folders at this app and installs ExceptionHandler. The database and the OSM API are built lazily
 * on first use. ExceptionHandler saves the stack trace to a file, starts ExceptionActivity with
 * the trace and the file path as extras, and then kills the process.
 */
package net.dravovel.osmfocus

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.room.Room
import java.io.File
import net.dravovel.osmfocus.db.Db
import net.dravovel.osmfocus.service.osm.OsmApi
import net.dravovel.osmfocus.service.osm.SignIn
import net.dravovel.osmfocus.viewmodel.ThrowableInfo
import org.osmdroid.config.Configuration
import standin.SignInStandIn
import timber.log.Timber

class App : Application() {
    lateinit var settings: Settings
        private set
    val db: Db by lazy { Room.databaseBuilder(this, Db::class.java, "osmfocus.db").build() }
    /**
     * Takes a function rather than a string, so the URL is read from settings whenever OsmApi
     * calls it, and a changed URL applies without rebuilding OsmApi.
     */
    val osmApi: OsmApi by lazy { OsmApi { settings.osmApiUrl } }

    /** The OSM sign-in; a stand-in here (see stubs/), as the sign-in service is not part of the app. */
    val signIn: SignIn by lazy { SignInStandIn { settings.osmApiUrl } }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        settings = Settings(this)
        Configuration.getInstance().apply {
            userAgentValue = packageName
            osmdroidBasePath = File(cacheDir, "osmdroid")
            osmdroidTileCache = File(cacheDir, "osmdroid/tiles")
        }
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
    }

    /** Dumps the stack trace of an uncaught exception to a file and opens the exception screen. */
    class ExceptionHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            Timber.e(throwable, "Uncaught exception")
            val info = ThrowableInfo(throwable)
            // If the write throws, dump is null and the screen gets a null file path, so a failing
            // disk cannot stop the report.
            val dump = try {
                File(context.filesDir, "stacktrace-${System.currentTimeMillis()}.txt").apply { writeText(info.stackTraceAsString) }
            } catch (e: Exception) {
                null
            }
            context.startActivity(
                Intent(context, ExceptionActivity::class.java)
                    .putExtra(ExceptionActivity.THROWABLE_INFO, info)
                    .putExtra(ExceptionActivity.DUMP_FILE_PATH, dump?.absolutePath)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            // Nothing in memory survives this, so the exception screen depends on the Intent
            // extras alone.
            Process.killProcess(Process.myPid())
        }
    }
}

/**
 * Throws ClassCastException if the application object is not an App.
 */
val Context.app: App get() = applicationContext as App
