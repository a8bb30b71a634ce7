/*
 * Checks that PhpStatUtil.act2Reg posts each state to the STAT_BEFORE_REG endpoint until a stored
 * finish reply says is_finish is "true", after which nothing more is sent.
 */
package w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import layaair.game.config.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;
import server.Loopback;

@RunWith(RobolectricTestRunner.class)
public class PhpStatUtilTest {

    /**
     * Polls up to 250 × 20 ms = 5 s, then requires exactly count requests, so an extra one also
     * fails.
     */
    private static void awaitStats(int count) throws InterruptedException {
        for (int i = 0; i < 250 && GameServer.received.size() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, GameServer.received.size());
    }

    @Test
    public void act2RegPostsItsStateUntilAFinishedReplyIsStored() throws Exception {
        GameServer.reset();
        Loopback.start();
        // The config is read from assets/config.ini before PhpStatUtil.init uses it.
        config.GetInstance().init(PhpStatUtil.class.getResourceAsStream("/assets/config.ini"));
        PhpStatUtil.init(Robolectric.buildActivity(Activity.class).setup().get());

        PhpStatUtil.act2Reg("start_loadjs");
        awaitStats(1);
        GameServer.Request stat = GameServer.last(GameServer.STAT_BEFORE_REG);
        // The form body holds the channel, a device_cpid starting with fs3_, the platform and the
        // state.
        assertTrue(stat.body, stat.body.matches("channel_name=w1&device_cpid=fs3_\\w+&platform_id=w1&state=start_loadjs"));

        // is_finish "false" in the stored reply keeps act2Reg posting.
        PhpStatUtil.savePhpStatUtil_finishStat("{\"code\":0,\"is_finish\":\"false\"}");
        PhpStatUtil.act2Reg("enter_login");
        awaitStats(2);
        assertEquals("enter_login", GameServer.last(GameServer.STAT_BEFORE_REG).form.get("state"));

        PhpStatUtil.savePhpStatUtil_finishStat("{\"code\":0,\"is_finish\":\"true\"}");
        PhpStatUtil.act2Reg("login");
        // The sleep gives any unwanted request time to arrive, so the count of 2 shows that
        // "login" was not sent.
        Thread.sleep(300);
        assertEquals(2, GameServer.received.size());
    }
}
