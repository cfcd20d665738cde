/*
 * Callback that receives a tapped inbox row's SmsItem and its adapter position.
 */
package app.inbox;

import app.sms.detail.SmsItem;

public interface ItemClickListener {

    void onItemClick(SmsItem item, int itemPosition);

}
