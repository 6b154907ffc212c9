/*
 * Checks the accounts API's JSON mapping against an OkHttp MockWebServer. The request body must go
 * out in snake_case, and a snake_case token response must decode into TokenDetail. setUp points
 * ApiNetManager at the mock server's root through changeBaseUrl. Each enqueued response answers
 * the next request.
 */
package com.veltadex.onigiri.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiNetManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Because the base URL is the server's root, the recorded request path is exactly the path
        // the API declares.
        ApiNetManager.getInstance().changeBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void phoneLoginSendsAndDecodesSnakeCase() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"access_token\":\"tok\",\"account_id\":\"a1\",\"expires_in\":3600,"
                        + "\"token_type\":\"Bearer\",\"scopes\":[\"user\"]}"));
        PhoneRequest request = new PhoneRequest();
        request.setPhone("13800000000");
        request.setVerifyCode("1234");

        // first() takes the first token emitted by the login call.
        TokenDetail token = ApiNetManager.getInstance().getApi(AccountsApi.class)
                .postAccountsPhoneLogin("Basic x", request).toBlocking().first();

        assertEquals("tok", token.getAccessToken());
        assertEquals("a1", token.getAccountId());
        // expires_in decodes to a boxed Integer, so it is compared with Integer.valueOf(3600).
        assertEquals(Integer.valueOf(3600), token.getExpiresIn());
        // takeRequest returns the request the server received, here the only one.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/ymir/v1/accounts/phone/login", recorded.getPath());
        // The request field goes out as verify_code, matching the snake_case of the response.
        assertTrue(recorded.getBody().readUtf8().contains("\"verify_code\":\"1234\""));
    }
}
