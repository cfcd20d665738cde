/*
 * Shows the message history as an expandable list grouped by day. Each onResume starts a
 * LoadHistoryTask, which shows the progress bar, runs loadHistory off the main thread to fill
 * dates and itemsByDate from SmsDatabase, then builds a MessageHistoryAdapter from those two
 * fields and attaches it. Views are looked up in onViewCreated, which runs before onResume, so the
 * task's UI steps depend on that order. The shared fields are written in the background step and
 * read only in onPostExecute, after that step has returned.
 */
package app.groups

import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.contacts.MessageHistoryAdapter
import app.model.HistoryItem
import app.sms.database.SmsDatabase
import app.util.AppUtils
import app.util.SmsConstants
import crazy.pradeep.multismssender.R

class HistoryFragment : Fragment() {


    /**
     * Day keys in the order the history cursor first yields them; the adapter takes this list
     * together with itemsByDate, which maps each key to that day's items.
     */
    private var dates: MutableList<String>? = null
    private var currentItems: MutableList<HistoryItem>? = null
    private var itemsByDate: HashMap<String, List<HistoryItem>>? = null


    private var rootView: View? = null
    private var listView: ExpandableListView? = null
    private var progressBar: ProgressBar? = null


    inner class LoadHistoryTask : AsyncTask<Void, Void, Void>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
            // The fragment may be detached between execute and this callback; without the check,
            // the progressBar!! and requireActivity calls could throw.
            if (context != null && isAdded) {
                progressBar!!.visibility = View.VISIBLE
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                loadHistory()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(value: Void?) {
            super.onPostExecute(value)
            if (context != null && isAdded) {
                progressBar!!.visibility = View.GONE
                // dates and itemsByDate are non-null here because loadHistory assigns them before
                // its own try block.
                val adapter = MessageHistoryAdapter(requireActivity(), dates!!, itemsByDate!!)
                listView!!.setAdapter(adapter)
                listView!!.setEmptyView(rootView!!.findViewById(R.id.empty_view))
            }
        }
    }

    /**
     * Builds new collections on every call, so a previously attached adapter keeps its old lists
     * until onPostExecute swaps in a new one.
     */
    private fun loadHistory() {
        val constants = SmsConstants()
        dates = ArrayList()
        dates!!.clear()
        itemsByDate = HashMap()
        itemsByDate!!.clear()
        try {
            val db = SmsDatabase.getInstance(context)!!
            val cursor: Cursor? = db.getHistoryDates()

            if (cursor != null && cursor.moveToFirst()) {
                // position in dates of the next group to fill; advances only when a group was filled
                var index = 0
                do {
                    val date = cursor.getString(cursor.getColumnIndex(constants.senderDateKey))
                    // The group key is the text before the first single space, so a date value
                    // with no space is used whole.
                    val dateArr = date.split(" ".toRegex()).toTypedArray()
                    // getHistoryDates can return several rows for one day; only the first row with
                    // a given key triggers a per-day query.
                    if (!dates!!.contains(dateArr[0])) {
                        dates!!.add(dateArr[0])
                        // As long as every earlier day returned rows, index equals dates.size - 1,
                        // so this queries the key that was just added.
                        val dataCur = db.getHistoryByDate(dates!![index])!!
                        if (dataCur.moveToFirst()) {
                            currentItems = ArrayList()
                            currentItems!!.clear()
                            do {
                                // Columns are read by position: 0 id, 1 mobile, 2 date, 3 message, 4
                                // status, 5 name, so this must match the column order
                                // getHistoryByDate returns.
                                val id = dataCur.getString(0)
                                val formDate = dataCur.getString(2)
                                val mobile = dataCur.getString(1)
                                val name = dataCur.getString(5)
                                val status = dataCur.getString(4)
                                val message = dataCur.getString(3)
                                val item = HistoryItem()
                                item.name = name
                                item.id = id
                                item.message = message
                                item.date = formDate
                                item.mobile = mobile
                                item.status = status
                                currentItems!!.add(item)
                            } while (dataCur.moveToNext())
                            // A day whose query returns no rows stays in dates but gets no entry
                            // in this map.
                            itemsByDate!![dates!![index]] = currentItems!!
                            index++
                        }
                        dataCur.close()
                    }
                } while (cursor.moveToNext())
            }
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
            AppUtils.logCrashlyticsMessage("Error: PrepareList: " + e.message)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so bindViews and onPostExecute can look up child views later.
        rootView = inflater.inflate(R.layout.fragment_history, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        // An AsyncTask instance can execute only once, so each resume creates a new task and
        // reloads the history.
        LoadHistoryTask().execute()
    }

    fun bindViews() {
        listView = rootView!!.findViewById<ExpandableListView>(R.id.expandableListView1)
        progressBar = rootView!!.findViewById<ProgressBar>(R.id.history_progressbar)
    }

}
