/*
 * Applies one activity lifecycle event at the stored time on the tracker's worker thread: type 0
 * is a resume, any other type is a pause. A pause stores a ResumeCallback in pauseState.b and
 * posts it 2000 ms later. A resume removes that callback, so it fires only if no resume arrives
 * within those 2 seconds. A resume also restarts the session timer and clears the activity flag.
 */
package app.util;

public final class ActivityLifecycleTask implements Runnable {
   public final int type;
   public final ActivityTracker tracker;
   public final long time;

   @Override
   public final void run() {
      switch(this.type) {
      case 0: {
         ActivityTracker tracker = this.tracker;
         long resumeTime = this.time;
         tracker.checkOnWorkerThread();
         tracker.checkInitialized();
         tracker.runtime.logger().verbose.log("Activity resumed, time", resumeTime);
         // The flag is read here before it is cleared below. When tracking is on or the flag is
         // set, the pending timeout is cancelled and both timer times restart at the resume time.
         if (tracker.runtime.config.isTrackingEnabled() || tracker.runtime.state().activityFlag.get()) {
            SessionTimer timer = tracker.sessionTimer;
            timer.tracker.checkOnWorkerThread();
            timer.timeout.cancel();
            timer.startTime = resumeTime;
            timer.lastTime = resumeTime;
         }

         androidx.appcompat.widget.n_2 pauseState = tracker.pauseState;
         ((ActivityTracker) pauseState.c).checkOnWorkerThread();
         ResumeCallback callback = (ResumeCallback) pauseState.b;
         if (callback != null) {
            ((ActivityTracker) pauseState.c).handler.removeCallbacks(callback);
         }

         ((ActivityTracker) pauseState.c).runtime.state().activityFlag.set(false);
         ActivityStateTracker stateTracker = tracker.stateTracker;
         stateTracker.tracker.checkOnWorkerThread();
         if (stateTracker.tracker.runtime.isEnabled()) {
            // The state update uses the current wall-clock time, not resumeTime.
            stateTracker.update(System.currentTimeMillis(), false);
         }
         break;
      }
      default: {
         ActivityTracker tracker = this.tracker;
         long pauseTime = this.time;
         tracker.checkOnWorkerThread();
         tracker.checkInitialized();
         tracker.runtime.logger().verbose.log("Activity paused, time", pauseTime);
         androidx.appcompat.widget.n_2 pauseState = tracker.pauseState;
         long currentTimeMillis = System.currentTimeMillis();
         // The callback keeps both the wall-clock time at the pause and the pause time passed in,
         // for when it runs.
         ResumeCallback callback = new ResumeCallback(pauseState, currentTimeMillis, pauseTime);
         pauseState.b = callback;
         ((ActivityTracker) pauseState.c).handler.postDelayed(callback, 2000L);
         if (tracker.runtime.config.isTrackingEnabled()) {
            // On pause the session timeout is cancelled only when tracking is enabled.
            tracker.sessionTimer.timeout.cancel();
         }
      }
      }

   }

   /**
    * Both branches store the same fields; the type is used only by run.
    */
   public ActivityLifecycleTask(ActivityTracker tracker, long time, int type) {
      this.type = type;
      switch(type) {
      case 0:
         this.tracker = tracker;
         this.time = time;
         break;
      default:
         this.tracker = tracker;
         this.time = time;
      }
   }
}
