/*
 * Points RetrofitManager at a local AskIpServer before each test, calls
 * RequestViewModel.requestData and checks what is left under the DEVICE_IP key in MMKV. After a
 * success that is the address the server saw; after a failed request it is the old value,
 * unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlinx.coroutines.Job;

/** requestData asks the ask/ip server (the stand-in, on this machine) and keeps the answer. */
@RunWith(RobolectricTestRunner.class)
public class RequestViewModelTest {
    private AskIpServer server;

    @Before
    public void setUp() throws Exception {
        server = AskIpServer.start();
        RetrofitManager.INSTANCE.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static void await(Job job) throws InterruptedException {
        // Polls every 20 ms, up to 500 times (about ten seconds), then fails if the job is still
        // running.
        for (int i = 0; i < 500 && !job.isCompleted(); i++) Thread.sleep(20);
        assertTrue("timed out", job.isCompleted());
    }

    @Test
    public void theAddressTheServerSawIsStored() throws Exception {
        MMKV.defaultMMKV().removeValueForKey("DEVICE_IP");
        await(new RequestViewModel().requestData());
        assertEquals("127.0.0.1", MMKV.defaultMMKV().decodeString("DEVICE_IP"));
    }

    @Test
    public void aFailedRequestIsDropped() throws Exception {
        // Stopping the server first makes the request fail; server is set to null so that tearDown
        // does not stop it a second time.
        server.stop();
        server = null;
        MMKV.defaultMMKV().encode("DEVICE_IP", "10.0.0.9");
        await(new RequestViewModel().requestData());
        assertEquals("10.0.0.9", MMKV.defaultMMKV().decodeString("DEVICE_IP"));
    }
}
