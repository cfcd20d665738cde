package app.sms

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.callback.ObjectCallback
import app.util.AppUtils
import app.util.ContactLoadTask
import app.util.PrefsHelper
import app.util.ProgressHelper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import dialog2.NewsDialog
import news.NewsDatabaseProvider

/**
 * The base of the app's screens: the toolbar title, a progress dialog, the phone book load, the
 * document picker, the app news and, unless a screen turns it off, the request to be the default SMS
 * app.
 */
abstract class BaseSmsActivity : AppCompatActivity() {
    private var newsDialog: NewsDialog? = null

    /**
     * Screens that work without the SMS role answer false.
     */
    open fun isDefaultSmsCheckEnabled(): Boolean = true

    override fun onResume() {
        super.onResume()
        if (isDefaultSmsCheckEnabled()) {
            AppUtils.ensureDefaultSmsApp(this)
        }
    }

    fun setActivityTitle(title: String, showHomeUp: Boolean) {
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(showHomeUp)
    }

    fun getDialogHost(): FragmentManager = supportFragmentManager

    fun showProgress(show: Boolean) {
        if (show) {
            ProgressHelper.instance.showProgress(this, "", "Please wait...")
        } else {
            ProgressHelper.instance.dismissProgress()
        }
    }

    /**
     * Loads the phone book off the main thread and hands it to onContactsLoaded.
     */
    fun loadContacts(showProgress: Boolean) {
        if (showProgress) showProgress(true)
        ContactLoadTask(ObjectCallback { result ->
            if (showProgress) showProgress(false)
            onContactsLoaded(result as List<*>)
        }, null).execute()
    }

    open fun onContactsLoaded(contactList: List<*>) {
    }

    /**
     * Lets the user pick an Excel file; the answer comes back to onDocumentPicked.
     */
    fun openDocumentPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
        startActivityForResult(intent, PICK_DOCUMENT)
    }

    open fun onDocumentPicked(intent: Intent?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_DOCUMENT && resultCode == RESULT_OK) {
            onDocumentPicked(data)
        }
    }

    /**
     * Shows the news item of the news database once: the dialog stores its id when it is closed.
     * The news node holds the item's "id", "title" and "message" (HTML).
     */
    fun fetchAppNews() {
        if (!PrefsHelper.INSTANCE.canCallAppNewsApi(this) || newsDialog?.isShowing == true) return
        NewsDatabaseProvider.instance.newsDatabase(application).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val id = snapshot.child("id").value?.toString() ?: return
                if (isFinishing || PrefsHelper.INSTANCE.getAppNewsItem(this@BaseSmsActivity, id)!!.isNotEmpty()) return
                newsDialog = NewsDialog(this@BaseSmsActivity, snapshot.child("title").value.toString(),
                    snapshot.child("message").value.toString(), id)
                newsDialog!!.show()
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object {
        private const val PICK_DOCUMENT = 1001
    }
}
