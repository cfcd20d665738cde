/*
 * Loads every contact from the contact database on an AsyncTask worker thread and hands the list
 * to an ObjectCallback, with an optional progress bar shown during the load. The framework calls
 * onPreExecute first, then doInBackground off the main thread, then onPostExecute back on the main
 * thread, which forwards to deliverContacts.
 */
package app.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.callback.ObjectCallback;
import app.data.ContactDatabase;

public final class ContactLoadTask extends AsyncTask {
   private final ProgressBar progressBar;
   private final ObjectCallback listener;

   public ContactLoadTask(ObjectCallback asyncListener, ProgressBar progressBar) {
      super();
      this.listener = asyncListener;
      this.progressBar = progressBar;
   }

   protected List loadContacts(Void... params) {
      List list = new ArrayList();

      // On any exception the empty list made above is returned, so the listener still receives a
      // list.
      try {
         list = ContactDatabase.Companion.getInstance().contactDao().getAllContacts();
      } catch (Exception e) {
         e.printStackTrace();
         AppUtils.INSTANCE.recordException(e);
      }

      return list;
   }

   protected void deliverContacts(List contactList) {
      super.onPostExecute(contactList);
      // The listener runs before the bar is hidden, and progressBar may be null.
      this.listener.onResult(contactList);
      if (this.progressBar != null) {
         this.progressBar.setVisibility(View.GONE);
      }

   }

   @Override
   public Object doInBackground(Object[] params) {
      return this.loadContacts();
   }

   @Override
   public void onPostExecute(Object contactList) {
      this.deliverContacts((List)contactList);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      if (this.progressBar != null) {
         this.progressBar.setVisibility(View.VISIBLE);
      }

   }
}
