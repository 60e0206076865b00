/*
 * Checks how service failures reach callers. A SOAP fault or an HTTP error status becomes a
 * DRMException with a code and message, a 429 reaches User.getJobs, a request without properties
 * is framed correctly, and a closed port fails with IOException. Tests that point
 * ContactInfoManager elsewhere restore the StandIn port in finally so later tests still reach it.
 */
package com.platform.drm;

import static org.junit.Assert.*;

import com.platform.drm.wm.JobFilter;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WMStandIn;

public class ServiceErrorsTest {

    private static WMStandIn s_standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        s_standIn = StandIn.start();
        StandIn.login("alice", "alice1");
    }

    /**
     * Sends WM_QueryJob through JobMgtServiceInvoker with a JobFilter on one JobId, added as a
     * compound parameter under the filter's id.
     */
    private static RespondParams queryJob(String jobId) throws Exception {
        JobFilter filter = new JobFilter();
        filter.addField("JobId", jobId);
        SimpleSOAPRequestParams params = new SimpleSOAPRequestParams();
        params.addCompoundParam(filter.getId(), filter);
        return ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker")
            .invokeMethod("WM_QueryJob", params);
    }

    @Test
    public void faultReplyBecomesDRMExceptionWithItsCodeAndMessage() throws Exception {
        try {
            // Job 999 is not in the service's data, so the reply is a fault with code 8.
            queryJob("999");
            fail("no fault");
        } catch (DRMException e) {
            assertEquals(8, e.getCode());
            assertEquals("No matching job found", e.getMessage());
        }
    }

    @Test
    public void httpStatusBecomesDRMExceptionWithTheResourceText() throws Exception {
        try {
            // WM_KillJob with no parameters gets HTTP 404, which becomes the code and the resource
            // text.
            ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker")
                .invokeMethod("WM_KillJob", new SimpleSOAPRequestParams());
            fail("no error");
        } catch (DRMException e) {
            assertEquals(404, e.getCode());
            assertEquals("HTTP 404: service not found", e.getMessage());
        }
    }

    @Test
    public void tooManyRequestsReachesGetJobsWithItsTextAndTheConnectionIsClosed() throws Exception {
        // Answer replies 429 with an empty body to every request, then counts connections the
        // client leaves open for 3 seconds.
        StandIn.Answer answer = new StandIn.Answer("429 Too Many Requests", "");
        ContactInfoManager.init("localhost", answer.getPort(), 10);
        JobFilter filter = new JobFilter();
        filter.addField("JobId", "101");
        try {
            StandIn.user().getJobs(filter);
            fail("no error");
        } catch (DRMException e) {
            assertEquals("HTTP 429: too many requests", e.getMessage());
        } finally {
            ContactInfoManager.init("localhost", s_standIn.getPort(), 10);
        }
        // Zero means the client closed its connection after reading the error reply.
        assertEquals("connections left open", 0, answer.close());
    }

    @Test
    public void requestWithoutPropertiesEndsItsHeadersAtContentLength() {
        HTTPcommBroker broker = new HTTPcommBroker("localhost", 1976, 0);
        broker.setRequestMethod("POST");
        broker.setURI("svc");
        // The expected request has the request line, a Content-Length of 3 for "abc", a blank
        // line, then the body followed by a NUL.
        assertEquals("POST /svc HTTP/1.0\nContent-Length: 3\n\nabc\0", broker.createHTTPreq("abc"));
    }

    @Test
    public void serviceNotListeningFailsAtOnce() throws Exception {
        // Binding port 0 and closing the socket leaves a free port that nothing listens on, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        ContactInfoManager.init("localhost", port, 2);
        try {
            queryJob("101");
            fail("reached a service that is not there");
        } catch (java.io.IOException e) {
            // refused
        } finally {
            ContactInfoManager.init("localhost", s_standIn.getPort(), 10);
        }
    }
}
