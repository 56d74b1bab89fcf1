/*
 * Shows the crash that App.ExceptionHandler passed in its Intent, and carries out the user's
 * choices from the screen. onCreate builds ExceptionVM from the two extras, binds it to the
 * layout, and then reads vm.events while the screen is started. Each event opens a link, sends a
 * report, closes the screen or restarts the app. Sending writes each attachment to the cache and
 * grants the mail app read access through the FileProvider.
 */
package net.dravovel.osmfocus

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.util.ArrayList
import net.dravovel.osmfocus.databinding.ActivityExceptionBinding
import net.dravovel.osmfocus.view.openUri
import net.dravovel.osmfocus.viewmodel.ExceptionVM
import net.dravovel.osmfocus.viewmodel.ThrowableInfo
import net.dravovel.osmfocus.viewmodel.support.CancelEvent
import net.dravovel.osmfocus.viewmodel.support.OpenUriEvent
import net.dravovel.osmfocus.viewmodel.support.RestartAppEvent
import net.dravovel.osmfocus.viewmodel.support.SendEmailEvent

/** Shows an uncaught exception and lets the user report it. */
class ExceptionActivity : AppCompatActivity() {
    lateinit var vm: ExceptionVM
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if THROWABLE_INFO is missing, so this screen only works when started
        // with that extra; DUMP_FILE_PATH may be null when the dump could not be written.
        vm = ExceptionVM(
            intent.getSerializableExtra(THROWABLE_INFO) as ThrowableInfo,
            intent.getStringExtra(DUMP_FILE_PATH)
        )
        val binding: ActivityExceptionBinding = DataBindingUtil.setContentView(this, R.layout.activity_exception)
        // Without a lifecycle owner, LiveData used in the layout would not update the views.
        binding.setLifecycleOwner(this)
        binding.setVm(vm)
        // The loop pauses while the activity is stopped, so events are not acted on while the
        // screen is hidden.
        lifecycleScope.launchWhenStarted {
            for (event in vm.events) {
                when (event) {
                    is OpenUriEvent -> openUri(this@ExceptionActivity, event.uri)
                    is SendEmailEvent -> sendEmail(event)
                    is CancelEvent -> finish()
                    is RestartAppEvent -> {
                        // Clearing the task starts MainActivity fresh instead of returning to an
                        // old stack.
                        startActivity(Intent(this@ExceptionActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        finish()
                    }
                }
            }
        }
    }

    /** Writes the attachments to the cache and shares them with the mail app through the FileProvider. */
    private fun sendEmail(event: SendEmailEvent) {
        // mkdirs does nothing if the folder already exists, and a file whose name is reused is
        // overwritten.
        val dir = File(cacheDir, "attachments").apply { mkdirs() }
        // ArrayList is needed because putParcelableArrayListExtra takes only that type; the
        // authority must match the FileProvider declared for the app, or getUriForFile throws.
        val uris = ArrayList(event.attachments.map { (name, bytes) ->
            FileProvider.getUriForFile(this, "$packageName.fileprovider", File(dir, name).apply { writeBytes(bytes) })
        })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(event.address))
            .putExtra(Intent.EXTRA_SUBJECT, event.subject)
            .putExtra(Intent.EXTRA_TEXT, event.body)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser lets the user pick a mail app instead of relying on a default one.
        startActivity(Intent.createChooser(intent, getString(R.string.report_email)))
    }

    companion object {
        const val THROWABLE_INFO = "throwable_info"
        const val DUMP_FILE_PATH = "dump_file_path"
    }
}
