/*
 * Checks how MVVMErrorConsumer turns a ResponseThrowable into a failed Resource and EventBus
 * events. Before each test the instance registers itself on the default bus, and its two
 * subscriber methods put every SessionErrorEvent and UpdateVersionEvent they receive into one
 * shared list. consume runs a single code through the consumer and returns whatever the LiveData
 * then holds. Registration has to happen before any consume call, or the posted events would never
 * reach the list.
 */
package com.obnotro.pure.mvvm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obnotro.pure.event.SessionErrorEvent;
import com.obnotro.pure.event.UpdateVersionEvent;
import com.obnotro.pure.http.exception.ApiException;
import com.obnotro.pure.http.exception.ResponseThrowable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The server codes the app reacts to: 1004 session error, 1005 update required, 1215 ignored. */
@RunWith(RobolectricTestRunner.class)
public class MVVMErrorConsumerTest {
    /**
     * Both subscribers write to this list; consume clears it first, so each check sees only the
     * events caused by its own code.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSessionError(SessionErrorEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onUpdateVersion(UpdateVersionEvent event) {
        events.add(event);
    }

    private Resource<String> consume(int code) throws Exception {
        events.clear();
        MutableLiveData<Resource<String>> liveData = new MutableLiveData<>();
        new MVVMErrorConsumer<>(liveData).accept(new ResponseThrowable(new ApiException(code, "msg " + code), code));
        // Runs whatever the consumer queued on the main looper, so a value posted to the LiveData
        // is in place before getValue reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return liveData.getValue();
    }

    @Test
    public void codesPostTheirEventsAnd1215IsIgnored() throws Exception {
        Resource<String> session = consume(1004);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof SessionErrorEvent);
        assertTrue(session.isFailed());
        assertEquals(1004, session.getErrorCode());
        assertEquals("msg 1004", session.getErrorMsg());

        Resource<String> update = consume(1005);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof UpdateVersionEvent);
        assertEquals(1005, update.getErrorCode());

        // A null value shows that the consumer set nothing for 1215, and the empty list shows that
        // it posted no event.
        assertNull(consume(1215));
        assertTrue(events.isEmpty());
    }
}
