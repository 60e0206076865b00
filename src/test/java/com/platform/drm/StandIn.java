package com.platform.drm;

import com.platform.drm.loginmodules.LSFCallbackHandler;
import com.platform.drm.rm.ClusterCollection;
import com.platform.drm.wm.Job;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import stubs.WMStandIn;

/**
 * Starts the stand-in service of stubs/ on a free port and points the library at it, with the
 * JAAS file of conf/.
 */
public class StandIn {

    public static WMStandIn start() throws Exception {
        return start("stubs/cluster.xml");
    }

    public static WMStandIn start(String dataFile) throws Exception {
        WMStandIn standIn = WMStandIn.start(0, dataFile);
        ContactInfoManager.init("localhost", standIn.getPort(), 10);
        System.setProperty("java.security.auth.login.config", "conf/jaas.conf");
        System.setProperty(ClusterCollection.APPLICATION_NAME_PROPERTY, "LSF_DRM");
        return standIn;
    }

    public static LoginContext login(String user, String password) throws LoginException {
        return AuthenticationController.getInstance().login("LSF_DRM",
            new LSFCallbackHandler(user, password));
    }

    public static User user() {
        return (User) AuthenticationController.getInstance().getSubject().getPrincipals()
            .iterator().next();
    }

    /**
     * A service on a free port that answers every request with the one status and body given,
     * then waits for the client to close the connection, and counts those it left open.
     */
    public static class Answer extends Thread {
        private final ServerSocket m_server = new ServerSocket(0);
        private final String m_reply;
        private int m_leftOpen = 0;

        public Answer(String status, String body) throws IOException {
            m_reply = "HTTP/1.0 " + status + "\r\n\r\n" + body;
            setDaemon(true);
            start();
        }

        public int getPort() {
            return m_server.getLocalPort();
        }

        public void run() {
            while (!m_server.isClosed()) {
                try (Socket socket = m_server.accept()) {
                    InputStream in = socket.getInputStream();
                    while (in.read() > 0) {
                        // the request, up to its NUL
                    }
                    socket.getOutputStream().write(m_reply.getBytes("UTF-8"));
                    socket.shutdownOutput();
                    socket.setSoTimeout(3000);
                    try {
                        in.read();
                    } catch (SocketTimeoutException e) {
                        m_leftOpen++;
                    } catch (IOException e) {
                        // reset by the client's close
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }

        /** Stops answering; returns how many connections the client left open. */
        public int close() throws Exception {
            m_server.close();
            join();
            return m_leftOpen;
        }
    }

    /** The ids of the jobs, as a set. */
    public static Set ids(Job[] jobs) {
        Set ids = new HashSet();
        for (int i = 0; jobs != null && i < jobs.length; i++)
            ids.add(jobs[i].getJobId());
        return ids;
    }
}
