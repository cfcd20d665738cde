/*
 * Checks the SmsRepository queries behind the inbox: listConversations gives one entry per thread,
 * and getConversation gives the messages of one thread, found by thread id or by number. Messages
 * go into the device's store through Host, and bodies reduces each result to its texts for
 * comparison.
 */
package app.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sms.detail.SmsItem;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class InboxRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    /**
     * Keeps the order of the results, since the tests compare ordered lists.
     */
    private static List<String> bodies(List<SmsItem> messages) {
        List<String> bodies = new ArrayList<>();
        for (SmsItem message : messages) {
            bodies.add(message.getBody());
        }
        return bodies;
    }

    @Test
    public void eachThreadIsListedOnceWithItsNewestMessageNewestThreadFirst() {
        Host.addContact("Bob", "5550002");
        // Thread A's newest message at 5000 puts it ahead of B's at 4000. Its older read message
        // does not make the entry read, because the flag comes from the newest message. A has no
        // contact, so its label is the number, while B's label is Bob.
        Host.addSms("5550001", "newest of A", 5000, true, false);
        Host.addSms("5550002", "only of B", 4000, false, true);
        Host.addSms("5550001", "older of A", 1000, true, true);
        List<SmsItem> threads = SmsRepository.INSTANCE.listConversations(app);
        assertEquals(List.of("newest of A", "only of B"), bodies(threads));
        assertEquals("5550001", threads.get(0).getLabel());
        assertFalse(threads.get(0).isRead()); // unread
        assertEquals("Bob", threads.get(1).getLabel());
        assertTrue(threads.get(1).isRead());
    }

    @Test
    public void aConversationIsFoundByItsThreadOrByTheNumberItEndsWithOldestFirst() {
        Host.addSms("+15550001", "second", 2000, false, true);
        Host.addSms("+15550001", "first", 1000, true, true);
        Host.addSms("5550009", "elsewhere", 3000, true, true);
        // Index 1 is the +15550001 thread, since 5550009's message at 3000 is newer than its 2000.
        String thread = SmsRepository.INSTANCE.listConversations(app).get(1).getThreadId();
        assertEquals(List.of("first", "second"), bodies(SmsRepository.getConversation(app, thread, "")));
        // "5550001" finds the same thread because "+15550001" ends with it, and 5550009 does not
        // match; with neither a thread id nor a number the result is empty.
        assertEquals(List.of("first", "second"), bodies(SmsRepository.getConversation(app, "", "5550001")));
        assertEquals(List.of(), SmsRepository.getConversation(app, "", ""));
    }
}
