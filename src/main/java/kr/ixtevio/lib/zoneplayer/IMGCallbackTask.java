/*
 * Wraps AsyncTask so a subclass supplies only run(), which executes on a background thread. When
 * built with a Context, it shows an indeterminate, cancelable progress dialog before run and
 * dismisses it afterwards. Once the work ends it drops its references.
 */
package kr.ixtevio.lib.zoneplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 백그라운드 작업 + 콜백 지원
 */
public abstract class IMGCallbackTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog dialog;

    public IMGCallbackTask() {
    }

    public IMGCallbackTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // With the no-argument constructor, context is null and no dialog is shown.
        if (context != null) {
            String progressTitle = context.getApplicationContext().getString(R.string.loading) + "…";
            String progressMessage = context.getApplicationContext().getString(R.string.please_wait);

            dialog = ProgressDialog.show(context, progressTitle, progressMessage, true);
            // Cancelling the dialog only closes it; run keeps going, because no cancel listener is
            // attached to the task.
            dialog.setCancelable(true);
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        run();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
        // Clearing both fields lets the Context and dialog be released once the task has ended.
        context = null;

        super.onPostExecute(aVoid);
    }

    public abstract void run();
}
