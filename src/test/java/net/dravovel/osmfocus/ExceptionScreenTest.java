/*
 * Tests the screen shown after an uncaught exception. Before each test, crash() hands an
 * IllegalStateException to the default uncaught-exception handler and keeps the intent that
 * handler starts. open() builds ExceptionActivity from that intent. click() presses a button, runs
 * pending work and returns the next activity started. The tests check the message and dump file,
 * the issue-tracker link, the email with its attachments, and the restart and dismiss buttons.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import net.dravovel.osmfocus.viewmodel.ExceptionVM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExceptionScreenTest {
    private Intent screenIntent;

    @Before
    public void crash() {
        // The exception is created here, so its stack trace contains this method, which the first
        // test looks for in the dump.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("boom"));
        // The handler starts the screen from the application, so the intent is read from the app's
        // shadow rather than from an activity's shadow.
        screenIntent = shadowOf(Helpers.app()).getNextStartedActivity();
    }

    private ActivityController<ExceptionActivity> open() {
        return Robolectric.buildActivity(ExceptionActivity.class, screenIntent).setup();
    }

    private Intent click(ActivityController<ExceptionActivity> controller, int button) {
        controller.get().findViewById(button).performClick();
        // Idles the main looper so the work the click posts runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void anUncaughtExceptionOpensTheScreenWithItsMessageAndDump() throws Exception {
        assertEquals(ExceptionActivity.class.getName(), screenIntent.getComponent().getClassName());
        try (ActivityController<ExceptionActivity> controller = open()) {
            shadowOf(Looper.getMainLooper()).idle();
            ExceptionActivity activity = controller.get();
            // The intent carries the path of the file the handler wrote the stack trace to.
            String dump = screenIntent.getStringExtra(ExceptionActivity.DUMP_FILE_PATH);
            assertEquals("java.lang.IllegalStateException: boom", Helpers.visibleTexts(activity.findViewById(R.id.errorMsgTxt)).get(0));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.dumpFileMsg).getVisibility());
            assertEquals(activity.getString(R.string.stack_trace_dumped_to, dump), Helpers.visibleTexts(activity.findViewById(R.id.dumpFileMsg)).get(0));
            String stackTrace = new String(Files.readAllBytes(new File(dump).toPath()));
            assertTrue(stackTrace.contains("IllegalStateException: boom"));
            assertTrue(stackTrace.contains("at net.dravovel.osmfocus.ExceptionScreenTest.crash"));
        }
    }

    @Test
    public void gitHubReportCarriesTitleBodyLabelsAndAssignees() {
        try (ActivityController<ExceptionActivity> controller = open()) {
            // The issue link carries the report as query parameters on a new-issue page.
            Intent intent = click(controller, R.id.gitHubBtn);
            Uri uri = intent.getData();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(uri.toString().startsWith("https://github.com/example-maintainer/osmfocus/issues/new?"));
            assertEquals("Unhandled exception: java.lang.IllegalStateException: boom", uri.getQueryParameter("title"));
            // Labels are a comma-separated list; here there are two labels and one assignee.
            assertEquals("from app,bug", uri.getQueryParameter("labels"));
            assertEquals("example-maintainer", uri.getQueryParameter("assignees"));
            assertEquals(controller.get().getVm().getMarkdownReportBody(), uri.getQueryParameter("body"));
            // The body puts the exception text at the start of a fenced code block.
            assertTrue(uri.getQueryParameter("body").contains("```\njava.lang.IllegalStateException: boom"));
        }
    }

    @Test
    public void emailHasTheIssueHeadAndTwoAttachments() throws Exception {
        try (ActivityController<ExceptionActivity> controller = open()) {
            // The email button starts a chooser, and the send intent it offers is its
            // EXTRA_INTENT.
            Intent send = click(controller, R.id.emailBtn).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals("maintainer@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(ExceptionVM.Companion.createIssueHead(controller.get().getVm().getThrowableInfo(), true), send.getStringExtra(Intent.EXTRA_TEXT));
            ArrayList<Uri> attachments = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, attachments.size());
            // The attachments come in this order, system info then stack trace, and are written
            // under the cache directory's attachments folder.
            assertTrue(attachments.get(0).toString().endsWith("system-info.txt"));
            assertTrue(attachments.get(1).toString().endsWith("stacktrace.txt"));
            File stackTrace = new File(controller.get().getCacheDir(), "attachments/stacktrace.txt");
            assertTrue(new String(Files.readAllBytes(stackTrace.toPath())).contains("IllegalStateException: boom"));
        }
    }

    @Test
    public void restartStartsTheAppAnewAndDismissCloses() {
        try (ActivityController<ExceptionActivity> controller = open()) {
            Intent restart = click(controller, R.id.restartButton);
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK makes MainActivity start in a fresh task.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(controller.get().isFinishing());
        }
        // A second screen is built for dismiss because the first one is already finishing.
        try (ActivityController<ExceptionActivity> controller = open()) {
            click(controller, R.id.dismissBtn);
            assertTrue(controller.get().isFinishing());
        }
    }
}
