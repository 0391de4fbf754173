/*
 * Accepts intents bound from the same app and hands each one, with a new TaskSource, to the owning
 * service's executor. The callback given to the constructor must be an
 * IntentHandlingService.Callback, because handleIntent reaches the service through its this$0
 * field; any other callback makes the cast throw.
 */
package app.messaging;

import android.content.Intent;
import android.os.Binder;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Executor;

import tasks.CompletionListenerHolder;
import tasks.TaskSource;

/**
 * Binder that accepts intents from within the app and hands them to the owning service.
 */
public class IntentBinder extends Binder {
    public static final int FLAG_NONE = 0;
    public final BindCallback service;

    public IntentBinder(BindCallback callback) {
        this.service = callback;
    }

    public void handleIntent(final BindConnection.BindRequest result) {

        // A caller whose uid differs from this process's uid gets a SecurityException before the
        // intent is read.
        if (Binder.getCallingUid() != Process.myUid()) {
            throw new SecurityException("Binding only allowed within app");
        }

        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "service received new intent via bind strategy");
        }

        Intent intent = result.intent;
        // The callback belongs to the service; the intent runs on the service's executor
        IntentHandlingService owner = ((IntentHandlingService.Callback) service).this$0;
        TaskSource taskSource = new TaskSource<>();
        owner.executor.execute(new androidx.emoji2.text.e_2(owner, intent, taskSource));
        com.google.android.gms.tasks.e_2 task = taskSource.task;
        Executor executor = Runnable::run;
        // The listener wraps result.finish(). Its executor is Runnable::run, so it runs inline on
        // whichever thread invokes it.
        task.b.d(new CompletionListenerHolder(executor, completed -> result.finish()));
        task.u();

    }

    public interface BindCallback {
    }
}
