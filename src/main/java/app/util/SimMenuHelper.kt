/*
 * Reads the device's active SIM subscriptions and keeps the icon of the first menu item in step
 * with a default SIM index stored through PrefsHelper. getSimList turns active subscriptions into
 * SimInfo entries holding a slot index and a subscription id. hasMultipleSims reads the count
 * separately, so the two reads can disagree, and both callers branch on each. updateSimMenuIcon
 * only shows the stored index, while applySimSelection toggles it between the first two listed
 * SIMs ordered by slot and writes back both the index and the subscription id. Stored values are
 * strings, so slot numbers are compared as text.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import android.view.Menu
import androidx.core.content.ContextCompat
import crazy.pradeep.multismssender.R

/**
 * Holds only companion functions, so callers use it without an instance.
 */
abstract class SimMenuHelper {
    companion object {
        @Suppress("MissingPermission")

        private fun getSubscriptionManager(context: Context): SubscriptionManager =
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager


        /**
         * Returns the system's default SMS subscription id as a string by appending it to an empty
         * string.
         */
        fun getDefaultSmsSubscriptionId():String{
            return ""+SubscriptionManager.getDefaultSmsSubscriptionId()
        }

        /**
         * With two or more active subscriptions every entry is added, with exactly one only that
         * entry is added, and with none the list stays empty. Any exception is printed and
         * recorded, and the entries gathered so far are returned.
         */
        fun getSimList(context: Context): ArrayList<SimInfo> {
            val simList = arrayListOf<SimInfo>()
            try {
                val manager = getSubscriptionManager(context)
                if (manager.activeSubscriptionInfoCount >= 2) {
                    manager.activeSubscriptionInfoList.forEach {
                        val info = SimInfo()
                        info.simIndex = it.simSlotIndex
                        info.subId = it.subscriptionId
                        simList.add(info)
                    }
                } else if (manager.activeSubscriptionInfoCount > 0) {
                    manager.activeSubscriptionInfoList[0].let {
                        val info = SimInfo()
                        info.simIndex = it.simSlotIndex
                        info.subId = it.subscriptionId
                        simList.add(info)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }

            return simList
        }

        /**
         * Returns false instead of throwing when the subscription service cannot be read.
         */
        fun hasMultipleSims(context: Context): Boolean {
            return try {
                getSubscriptionManager(context).activeSubscriptionInfoCount > 1
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Without READ_PHONE_STATE nothing is changed, so the icon stays as it was.
         */
        fun updateSimMenuIcon(context: Context, menu: Menu?) {
            if (menu == null) return
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val prefsDefaultSubIndexNo = PrefsHelper.INSTANCE.getDefaultSimIndex(context)
                val simList = getSimList(context)

                if (hasMultipleSims(context)) {
                    if (simList.size > 1) {
                        var simOne = simList[0]
                        var simTwo = simList[1]
                        // Orders the pair by slot so that simOne is the lower slot. For example,
                        // slots 1 and 0 are swapped, so sim_one stands for slot 0.
                        if (simOne.simIndex!! > simTwo.simIndex!!) {
                            val temp = simTwo
                            simTwo = simOne
                            simOne = temp
                        }
                        // The stored index is compared as text, so a stored "1" matches a slot
                        // index of 1.
                        if (prefsDefaultSubIndexNo.contentEquals(simOne.simIndex!!.toString())) {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_one)
                        } else if (prefsDefaultSubIndexNo.contentEquals(simTwo.simIndex!!.toString())) {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_two)
                        } else {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_unknown)
                        }
                    } else if (simList.size > 0) {
                        val singleSim = simList[0]
                        if (prefsDefaultSubIndexNo.contentEquals(singleSim.simIndex!!.toString())) {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_one)
                        } else {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_unknown)
                        }
                    } else {
                        menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_unknown)
                    }
                } else {
                    // With a single SIM, a stored index for any other slot shows sim_two rather
                    // than sim_unknown.
                    if (simList.size == 1) {
                        val singleSim = simList[0]
                        if (prefsDefaultSubIndexNo.contentEquals(singleSim.simIndex!!.toString())) {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_one)
                        } else {
                            menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_two)
                        }
                    } else {
                        menu.getItem(0).icon = ContextCompat.getDrawable(context, R.drawable.sim_unknown)
                    }
                }
            }
        }

        /**
         * Switches the stored default to the other SIM and sets the icon to match. It returns
         * without saving when more than one SIM is reported but fewer than two are listed.
         */
        fun applySimSelection(context: Context,menu: Menu?) {
            val prefHelper = PrefsHelper.INSTANCE
            val prefsDefaultSubIndexNo = prefHelper.getDefaultSimIndex(context)
            val simList = getSimList(context)
            var defaultIndex = ""
            var defaultSubId = ""
            if (hasMultipleSims(context)) {
                if (simList.size <= 1) return
                var simOne = simList[0]
                var simTwo = simList[1]

                // Using >= also swaps equal slot indices. For distinct slots the result matches
                // the ordering in updateSimMenuIcon.
                if (simOne.simIndex!! >= simTwo.simIndex!!) {
                    val temp = simTwo
                    simTwo = simOne
                    simOne = temp
                }

                // Switches the saved default to the other SIM
                if (prefsDefaultSubIndexNo.contentEquals(simOne.simIndex!!.toString())) {
                    // Example: with a stored "0" and slots 0 and 1, the icon becomes sim_two, the
                    // index becomes "1" and the second SIM's subId is chosen.
                    menu?.getItem(0)?.icon = ContextCompat.getDrawable(context, R.drawable.sim_two)
                    defaultIndex = "" + simTwo.simIndex
                    defaultSubId = ""+simTwo.subId
                } else if (prefsDefaultSubIndexNo.contentEquals(simTwo.simIndex!!.toString())) {
                    menu?.getItem(0)?.icon = ContextCompat.getDrawable(context, R.drawable.sim_one)
                    defaultIndex = "" + simOne.simIndex
                    defaultSubId = ""+simOne.subId
                } else {
                    menu?.getItem(0)?.icon = ContextCompat.getDrawable(context, R.drawable.sim_one)
                    // When the saved index matches neither slot, the first SIM is chosen.
                    defaultIndex = "" + simOne.simIndex
                    defaultSubId = ""+simOne.subId
                }
            } else {
                // With one SIM there is nothing to switch to, so that SIM's slot and subId are
                // written again.
                if (simList.size == 1) {
                    val singleSim = simList[0]
                    menu?.getItem(0)?.icon = ContextCompat.getDrawable(
                        context,
                        if (prefsDefaultSubIndexNo.contentEquals(singleSim.simIndex!!.toString())) R.drawable.sim_one else R.drawable.sim_two
                    )
                    defaultIndex = "" + singleSim.simIndex
                    defaultSubId = ""+singleSim.subId
                }else{
                    // When no SIM is listed, the default SMS subscription id is saved as the index
                    // and the subId becomes "-1".
                    menu?.getItem(0)?.icon = ContextCompat.getDrawable(context, R.drawable.sim_one)
                    defaultIndex = getDefaultSmsSubscriptionId()
                    defaultSubId = "-1"
                }

            }
            // Both preferences are written on every path that reaches this point, including the
            // case with no SIM.
            prefHelper.setDefaultSimIndex(context, defaultIndex)
            prefHelper.setDefaultSubId(context, defaultSubId)
        }
    }
}
