/*
 * Deletes whole SMS conversations off the main thread and keeps a listener informed of progress.
 * onPreExecute turns loading on, doInBackground removes every message of each listed item's
 * thread, and onPostExecute turns loading off and reports either success or a generic error. The
 * succeeded flag is written on the worker thread and read afterwards on the main thread.
 * Subclasses supply the Context that the repository calls use.
 */
package app.sms.delete;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.sms.detail.SmsItem;

import app.telephony.SmsRepository;

import java.util.List;

import app.util.AppUtils;

public abstract class DeleteSmsTask extends AsyncTask<Void, Void, Void> {

    public interface DeleteListener {
        void setLoading(Boolean show);
        void onSuccess();

        void onError(String message);
    }

    /**
     * Raw list: each element must be an SmsItem, otherwise the cast throws and the task reports an
     * error.
     */
    private final List smsList;
    private final DeleteListener listener;

    public abstract Context getContext();

    private boolean succeeded;

    protected DeleteSmsTask(List smsItems, DeleteListener deleteListener) {
        smsList = smsItems;
        listener = deleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        listener.setLoading(true);
        Log.e("TAG", "onPreExecute");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Log.e("TAG", "doInBackground size: " + smsList.size());
            // Any exception stops the loop, so conversations deleted before it stay deleted while
            // the listener still gets onError; an empty list counts as success.
            for (int i = 0; i < smsList.size(); i++) {
                Log.e("TAG", "doInBackground threadId: " + ((SmsItem)smsList.get(i)).getThreadId());
                deleteSms((SmsItem)smsList.get(i));
            }
            succeeded=true;
        } catch (Exception e) {
            e.printStackTrace();
            succeeded=false;
            AppUtils.INSTANCE.recordException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        Log.e("TAG", "onPostExecute");

        listener.setLoading(false);

        if (succeeded) {
            listener.onSuccess();
        } else {
            listener.onError("some error occurred");
        }
    }

    // Deletes every message of the conversation the given item belongs to
    private void deleteSms(SmsItem smsItem) {
        Log.e("TAG", "deleteSMS: "+smsItem.getThreadId());
        List<SmsItem> conversation = SmsRepository.getConversation(getContext(),
                smsItem.getThreadId(), "");
        Log.e("TAG", "deleteSMSSize: "+conversation.size());
        for (SmsItem message : conversation) {
            SmsRepository.INSTANCE.deleteSms(getContext(), String.valueOf(message.getId()));
        }
    }
}
