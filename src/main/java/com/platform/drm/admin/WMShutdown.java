/*
 * Sends a test request to the admin service. The constructor takes the current user, envInitialize
 * loads ga.conf from the directory named by the GA_ENVDIR system property, and initialize stores
 * host, port and user before invoking the Test method. A failed request surfaces as a
 * RuntimeException, which main catches and prints; otherwise main prints the shutdown message.
 */
package com.platform.drm.admin;

import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.SimpleSOAPRequestParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class WMShutdown {

    /**
     * Set by initialize; host falls back to localhost when no server name is given.
     */
    private String user = null;
    private String host = null;
    private int port = 0;

    // Store the connection settings and send a test request to the admin service.
    private void initialize(String serverName,
                            int portNum,
                            String uid,
                            boolean debug) {
        if (serverName != null)
            host = serverName;
        else
            host = new String("localhost");
        port = portNum;
        user = uid;

        String methodName = "Test";
        int jobId = 1;

        SimpleSOAPRequestParams requestParams = new SimpleSOAPRequestParams();
        requestParams.addParam("JobId", String.valueOf(jobId));

        // Lookup or call failures are printed here, then thrown on, so that main reports them.
        try {
            ServiceInvokerFactory.getServiceInvoker("com." +
                                                    "platform.drm.AdminServiceInvoker")
                .invokeMethod(methodName, requestParams);
        } catch (Exception ex) {
            System.out.println("initialize: catch");
            System.out.println(ex.getMessage());
            throw new RuntimeException(ex.getMessage());
        }
    }

    private void envInitialize(String user) {

        // retrieve the GA env var.
        String env = System.getProperty("GA_ENVDIR");

        Properties props = new Properties();
        String conf_path = new String(env + System.getProperty("file.separator") +
                                      "ga.conf");
        FileInputStream in = null;
        // Any failure opening or reading ga.conf is ignored, leaving props empty so each setting
        // below takes its default.
        try {
            in = new FileInputStream(conf_path);
            props.load(in);
        } catch (FileNotFoundException e) {
            ;
        } catch (IOException e) {
            ;
        } catch (Exception e)     {
            ;
        } finally {
            if (in != null)
                try { in.close(); } catch (IOException e) { }
        }

        String str = null;

        // Pass the configured LSF_ENVDIR on as a system property.
        if ((str = props.getProperty("LSF_ENVDIR")) != null) {
            System.setProperty("LSF_ENVDIR", str);
        }

        String host = props.getProperty("GA_HOST", "localhost");
        int port = 1976;
        try {
            // With no GA_PORT, parseInt is given null and throws, which is caught, so port stays
            // 1976; a value such as "8080" replaces it.
            port = Integer.parseInt(props.getProperty("GA_PORT"));
        } catch (Exception ex) {
            ;
        }
        String demo = props.getProperty("GA_DEMO", "false");
        // Only "true", in any letter case, gives true; any other value gives false.
        Boolean demo_b = new Boolean(demo);
        initialize(host, port, user, demo_b);
    }

    public WMShutdown() {
        String user = System.getProperty("user.name");

        if (user.compareTo("root") != 0) {
        }
        // get host, port and demo env vars.
        envInitialize(user);
    }

    public static void main(String[] uargs) {
        try {
            // Construction does all the work and throws if the admin request fails.
            new WMShutdown();

            int responseCode = 0;

            if (responseCode != 0 && responseCode != 200) {
                System.out.println("Failed to shut down jfd: Error " +
                                   responseCode );
            } else {
                System.out.println("gabd is being shut down.");
            }
        } catch (Exception e) {
            System.out.print("Failed to shut down jfd:");
            // toString gives the class name, a colon and the message, so only the text after the
            // first colon is printed: "java.lang.RuntimeException: refused" prints " refused".
            // With no colon, indexOf returns -1 and the whole string is printed.
            String eMsg = e.toString();
            int index = eMsg.indexOf(':');
            System.out.println (eMsg.substring(index + 1));
        }
    }
}
