/*
 * Checks the email module's two commands against a running EmailServer. Each test starts a server
 * on a free port and restarts the game with that server's url. It then sends commands through
 * HuaweiModuleExample.email and reads the data of the last message with the matching result cmd. A
 * switched-off module, missing fields and a stopped server each give a failing reply.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;

import cn.norrovia.server.EmailServer;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EmailModuleTest extends GameTest {
    private static final JsonObject MAIL = new JsonObject().add("title", "欢迎").add("content", "礼包").add("expiration", 7)
            .add("userIds", new JsonArray().add("u1")).add("userData", "m1");
    private EmailServer server;

    /**
     * JUnit runs GameTest.newProcess first, so this second start replaces the default game with
     * one that points at this server.
     */
    @Before
    public void startServer() throws Exception {
        server = EmailServer.start(0);
        start(HuaweiModuleExample.config().set("s_sdk_email_server_url", server.url()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * handleCommand takes the whole message as a string, so cmd and data are wrapped together and
     * serialised here.
     */
    private static void command(String cmd, JsonObject data) {
        HuaweiModuleExample.email.handleCommand(new JsonObject().add("cmd", cmd).add("data", data).toString());
    }

    private static void getUserEmail(String userId) {
        command("/c/getUserEmail", new JsonObject().add("userId", userId));
    }

    @Test
    public void sendEmailToUserReachesTheServer() {
        command("/c/sendEmailToUser", MAIL);
        JsonObject result = last("/c/sendEmailToUserResult");
        assertEquals(1, result.getInt("code", 0));
        assertEquals("m1", result.getString("userData", ""));
    }

    @Test
    public void getUserEmailListsTheUsersMails() {
        command("/c/sendEmailToUser", MAIL);
        getUserEmail("u1");
        JsonObject result = last("/c/getUserEmailResult");
        assertEquals(1, result.getInt("code", 0));
        assertEquals("欢迎", result.get("emailData").asArray().get(0).asObject().getString("title", ""));
        // A user with no mail still gets emailData in the reply, here an empty array.
        getUserEmail("u2");
        assertEquals(0, last("/c/getUserEmailResult").get("emailData").asArray().size());
    }

    @Test
    public void switchOffAnswersUnsupported() throws Exception {
        // With n_sdk_ul_email_switch at 0, both commands answer with msg unsupported.
        start(HuaweiModuleExample.config().set("s_sdk_email_server_url", server.url()).set("n_sdk_ul_email_switch", 0));
        command("/c/sendEmailToUser", MAIL);
        getUserEmail("u1");
        assertEquals("unsupported", last("/c/sendEmailToUserResult").getString("msg", ""));
        assertEquals("unsupported", last("/c/getUserEmailResult").getString("msg", ""));
    }

    @Test
    public void serverErrorsAndAServerThatIsDownFail() {
        // With no userIds, and then a blank userId, the server's own error text comes back as msg.
        // Once the server is stopped, both commands report 请求失败 instead.
        command("/c/sendEmailToUser", new JsonObject().add("userData", "m2"));
        assertEquals("gameId and userIds are required", last("/c/sendEmailToUserResult").getString("msg", ""));
        getUserEmail("");
        assertEquals("gameId and userId are required", last("/c/getUserEmailResult").getString("msg", ""));
        server.stop();
        command("/c/sendEmailToUser", MAIL);
        getUserEmail("u1");
        assertEquals("请求失败", last("/c/sendEmailToUserResult").getString("msg", ""));
        assertEquals("请求失败", last("/c/getUserEmailResult").getString("msg", ""));
    }
}
