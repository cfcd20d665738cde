package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundWorker {
   /**
    * Runs on the worker thread. Posts to the main thread run in order, so loading is shown before
    * onComplete and the hide. If runInBackground throws, the error is recorded and onComplete and
    * the hide still follow.
    */
   private static final void runSequence(final Handler handler, final BackgroundWorker worker) {
      handler.post(new Runnable() {
         public final void run() {
            BackgroundWorker.showLoading(worker);
         }
      });
      try {
         worker.runInBackground();
      } catch (Exception e) {
         AppUtils.INSTANCE.recordException(e);
      }
      handler.post(new Runnable() {
         public final void run() {
            BackgroundWorker.hideLoading(worker);
         }
      });
   }

   private static final void showLoading(BackgroundWorker worker) {
      worker.setLoading(true);
   }

   private static final void hideLoading(BackgroundWorker worker) {
      worker.onComplete();
      worker.setLoading(false);
   }

   public abstract void runInBackground();

   public abstract void onComplete();

   public abstract void setLoading(boolean loading);

   public final void execute() {
      // Each call gets its own new single-thread executor, so two calls may run at the same time.
      ExecutorService executorService = Executors.newSingleThreadExecutor();
      final Handler handler = new Handler(Looper.getMainLooper());
      executorService.execute(new Runnable() {
         public final void run() {
            BackgroundWorker.runSequence(handler, BackgroundWorker.this);
         }
      });
      // The thread ends once this call's work is done.
      executorService.shutdown();
   }
}
