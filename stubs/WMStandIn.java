/*
 * STAND-IN, not the real service. A plain stand-in for the batch cluster's web management
 * service, which commands other machines and is not rebuilt here. It listens on one port of this
 * machine, speaks the HTTP/1.0 and SOAP-XML that the library sends, loads the cluster's state
 * (users, queues, hosts, jobs) from a data file and keeps it in memory, and answers each call from
 * the request and that state, keeping the changes it makes. Sign-in is a stand-in too: passwords
 * come from the data file and credentials are tokens it issues itself.
 *
 *   java stubs/WMStandIn.java [port [data file]]      (defaults: 1976, stubs/cluster.xml)
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WMStandIn implements Runnable {

    /** A call the stand-in refuses: it becomes a SOAP-ENV:Fault with this code and message. */
    static class Fault extends Exception {
        final int code;
        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A call whose credentials the stand-in did not issue: answered with HTTP 401. */
    static class Unauthorized extends Exception {
    }

    private final int m_port;
    private ServerSocket m_server;
    private final Document m_state;
    private final Map<String, Element> m_tokens = new HashMap<String, Element>();
    private int m_nextToken = 1;
    private int m_nextRsv = 1;
    private volatile boolean m_stopped = false;

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 1976;
        String data = (args.length > 1) ? args[1] : "stubs/cluster.xml";
        WMStandIn standIn = new WMStandIn(port, data);
        System.out.println("Stand-in service listening on port " + standIn.getPort());
        standIn.run();
    }

    /**
     * Starts a stand-in on its own thread. Port 0 takes a free port.
     */
    public static WMStandIn start(int port, String dataFile) throws Exception {
        WMStandIn standIn = new WMStandIn(port, dataFile);
        standIn.restart();
        return standIn;
    }

    public WMStandIn(int port, String dataFile) throws Exception {
        m_state = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile));
        m_server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        m_port = m_server.getLocalPort();
    }

    /**
     * Listens again on the same port after stop(), on its own thread, with the state and the
     * credentials it had.
     */
    public synchronized void restart() throws Exception {
        if (m_server.isClosed()) {
            m_server = new ServerSocket(m_port, 50, InetAddress.getLoopbackAddress());
        }
        m_stopped = false;
        Thread thread = new Thread(this, "WMStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return m_port;
    }

    public void stop() {
        m_stopped = true;
        try {
            m_server.close();
        } catch (Exception e) {
            // already closed
        }
    }

    public boolean isStopped() {
        return m_stopped;
    }

    public void run() {
        ServerSocket server = m_server;
        while (!m_stopped) {
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (SocketException e) {
                // closed by stop()
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket socket) throws Exception {
        socket.setSoTimeout(10000);
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(),
                    fromUnicodeEscape(line.substring(colon + 1).trim()));
            }
        }
        // The body is Content-Length bytes long; the library sends a NUL after it, read here too.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int length = Integer.parseInt(headers.getOrDefault("Content-Length", "0"));
        int c = 0;
        while (body.size() < length && (c = in.read()) >= 0) {
            body.write(c);
        }
        if (c >= 0) {
            in.read();
        }
        String[] words = requestLine.split(" ");
        String service = (words.length > 1) ? words[1].substring(1) : "";

        String status = "200 OK";
        String reply;
        try {
            Element method = methodElement(fromUnicodeEscape(body.toString("US-ASCII")));
            Element response = handle(service, method, headers);
            reply = envelope(response);
        } catch (Fault f) {
            status = "500 Internal Server Error";
            reply = "<?xml version=\"1.0\"?>\n<SOAP-ENV:Envelope><SOAP-ENV:Body><SOAP-ENV:Fault>"
                + "<faultcode>SOAP-ENV:Server</faultcode><detail><ErrorCode>" + f.code
                + "</ErrorCode><Message>" + escape(f.getMessage()) + "</Message></detail>"
                + "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        } catch (Unauthorized u) {
            status = "401 Unauthorized";
            reply = "";
        } catch (NoSuchMethodException e) {
            status = "404 Not Found";
            reply = "";
        }
        byte[] bytes = toUnicodeEscape(reply).getBytes("US-ASCII");
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/xml\r\nContent-Length: "
            + bytes.length + "\r\n\r\n").getBytes("US-ASCII"));
        out.write(bytes);
        out.flush();
        if (service.equals("ShutDown")) {
            stop();
        }
    }

    private static String readLine(InputStream in) throws Exception {
        StringBuilder buf = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                buf.append((char) c);
            }
        }
        return (c < 0 && buf.length() == 0) ? null : buf.toString();
    }

    /** The first element inside the envelope's body: the called method and its parameters. */
    private static Element methodElement(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (all.item(i).getNodeName().endsWith("Body")) {
                return firstElement(all.item(i));
            }
        }
        return null;
    }

    private String envelope(Element response) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(response), new StreamResult(out));
        return "<?xml version=\"1.0\"?>\n<SOAP-ENV:Envelope><SOAP-ENV:Body>" + out
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /** Non-ASCII characters cross the wire as backslash-u escapes, both ways. */
    static String toUnicodeEscape(String text) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 127) {
                buf.append(String.format("\\u%04x", (int) c));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    static String fromUnicodeEscape(String text) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u'
                && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                buf.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- calls

    private synchronized Element handle(String service, Element method, Map<String, String> headers)
        throws Exception {
        if (method == null) {
            throw new Fault(2000, "No method in the request");
        }
        String name = method.getNodeName();
        Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element response = reply.createElement(name + "Response");
        reply.appendChild(response);
        if (service.equals("WMAuthenticationService") && name.equals("WM_Authenticate")) {
            authenticate(method, response);
            return response;
        }
        if (service.equals("ShutDown")) {
            add(response, "Status", "shutting down");
            return response;
        }
        Element user = caller(headers);
        if (service.equals("WMJobMgtService") && name.equals("WM_QueryJob")) {
            queryJob(method, response);
        } else if (service.equals("WMJobMgtService") && name.equals("WM_SubmitJob")) {
            submitJob(method, user, response);
        } else if (service.equals("WMAuxMgtService") && name.equals("WM_UserDirectory")) {
            userDirectory(method, response);
        } else if (service.equals("WMQueueMgtService")) {
            queueService(name, method, response);
        } else if (service.equals("WMAcMgtService")) {
            activeClusterService(name, method, response);
        } else if (service.equals("WMHostMgtService")) {
            hostService(name, method, user, response);
        } else {
            throw new NoSuchMethodException(service + "/" + name);
        }
        return response;
    }

    /** The user whose credentials the request carries; only tokens issued here are taken. */
    private Element caller(Map<String, String> headers) throws Unauthorized {
        Element user = m_tokens.get(headers.get("GA-Credentials"));
        if (user == null || !user.getAttribute("name").equals(headers.get("GA-UserName"))) {
            throw new Unauthorized();
        }
        return user;
    }

    private void authenticate(Element method, Element response) throws Fault {
        String restricted = text(method, "RestrictedUser");
        String name = (restricted != null) ? restricted : text(method, "UserName");
        Element user = null;
        for (Element u : children(m_state.getDocumentElement(), "User")) {
            if (u.getAttribute("name").equals(name)) {
                user = u;
            }
        }
        boolean ok = (user != null) && ((restricted != null)
            ? user.getAttribute("restricted").equals("true")
            : user.getAttribute("password").equals(text(method, "Password")));
        if (!ok) {
            throw new Fault(3, "Authentication failed for user " + name);
        }
        String token = "T" + (m_nextToken++) + "-" + System.nanoTime();
        m_tokens.put(token, user);
        add(response, "UID", user.getAttribute("uid"));
        add(response, "GID", user.getAttribute("gid"));
        add(response, "Credentials", token);
        add(response, "LSFAdmin", user.getAttribute("LSFAdmin"));
        add(response, "QueueAdmin", user.getAttribute("QueueAdmin"));
    }

    private void queryJob(Element method, Element response) throws Fault {
        Element filter = firstElement(method, "JobFilter");
        Element attrList = firstElement(method, "AttributeList");
        for (Element job : children(m_state.getDocumentElement(), "Job")) {
            if (!matches(job, filter, "JobId", "JobId") || !matches(job, filter, "JobName", "JobName")
                || !matches(job, filter, "Queue", "Queue") || !matches(job, filter, "Host", "Exec_Hosts")
                || !matches(job, filter, "UserName", "UserName")) {
                continue;
            }
            Element copy = copy(job, response);
            if (attrList != null) {
                List<String> wanted = new ArrayList<String>();
                for (Element item : children(attrList, "item")) {
                    wanted.add(item.getTextContent());
                }
                for (Element attr : children(copy, null)) {
                    if (!attr.getNodeName().equals("JobId") && !wanted.contains(attr.getNodeName())) {
                        copy.removeChild(attr);
                    }
                }
            }
        }
        if (firstElement(response) == null) {
            throw new Fault(8, "No matching job found");
        }
    }

    /** True when the filter has no such field, or the element's field holds its value. */
    private static boolean matches(Element record, Element filter, String field, String recordField) {
        String wanted = (filter == null) ? null : text(filter, field);
        if (wanted == null || wanted.length() == 0) {
            return true;
        }
        String value = text(record, recordField);
        return value != null && (" " + value + " ").contains(" " + wanted + " ");
    }

    private void submitJob(Element method, Element user, Element response) throws Fault {
        Element def = firstElement(method);
        if (def == null) {
            throw new Fault(2000, "No job definition");
        }
        String queueName = text(def, "QueueSelect");
        Element queue = queue(queueName);
        if (queue == null) {
            throw new Fault(1001, "No such queue: " + queueName);
        }
        if (!text(queue, "Status").startsWith("Open")) {
            throw new Fault(1002, "Queue " + queueName + " is closed");
        }
        int id = 100;
        for (Element job : children(m_state.getDocumentElement(), "Job")) {
            id = Math.max(id, Integer.parseInt(text(job, "JobId")));
        }
        String jobId = String.valueOf(id + 1);
        Element job = m_state.createElement("Job");
        add(job, "JobId", jobId);
        String jobName = text(def, "JobName");
        add(job, "JobName", (jobName != null) ? jobName : text(def, "JobCmdLine"));
        add(job, "Command", text(def, "JobCmdLine"));
        add(job, "Queue", queueName);
        add(job, "UserName", user.getAttribute("name"));
        add(job, "Status", "PEND");
        add(job, "SubmitTime", String.valueOf(System.currentTimeMillis() / 1000));
        m_state.getDocumentElement().appendChild(job);
        add(response, "JobId", jobId);
    }

    private void userDirectory(Element method, Element response) throws Fault {
        String dirName = text(method, "DirName");
        File dir = new File((dirName != null) ? dirName : System.getProperty("user.home"));
        File[] files = dir.listFiles();
        if (files == null) {
            throw new Fault(1004, "Cannot read directory " + dir);
        }
        add(response, "SearchDir", dir.getAbsolutePath());
        for (File f : files) {
            Element file = add(response, "File", null);
            add(file, "Name", f.getName());
            add(file, "Type", f.isDirectory() ? "d" : "f");
            add(file, "Size", String.valueOf(f.length()));
            add(file, "MTime", String.valueOf(f.lastModified() / 1000));
            String owner = "";
            String group = "";
            try {
                java.nio.file.attribute.PosixFileAttributes attrs = java.nio.file.Files.readAttributes(
                    f.toPath(), java.nio.file.attribute.PosixFileAttributes.class);
                owner = attrs.owner().getName();
                group = attrs.group().getName();
            } catch (Exception e) {
                // owner and group unknown
            }
            add(file, "Owner", owner);
            add(file, "Group", group);
            add(file, "Access", (f.canRead() ? "r" : "-") + (f.canWrite() ? "w" : "-")
                + (f.canExecute() ? "x" : "-"));
        }
    }

    private void queueService(String name, Element method, Element response) throws Exception {
        if (name.equals("WM_QueryQueue")) {
            Element filter = firstElement(method, "QueueFilter");
            for (Element queue : children(m_state.getDocumentElement(), "Queue")) {
                if (matches(queue, filter, "Queue", "QueueName") && matchesList(queue, filter, "User")
                    && matchesList(queue, filter, "Host")) {
                    countJobs(copy(queue, response));
                }
            }
            return;
        }
        String[] status = { "WM_OpenQueue", "Open", "WM_CloseQueue", "Closed",
            "WM_ActivateQueue", "Active", "WM_InactivateQueue", "Inact" };
        for (int i = 0; i < status.length; i += 2) {
            if (status[i].equals(name)) {
                Element queue = queue(text(method, "queueName"));
                if (queue == null) {
                    throw new Fault(1001, "No such queue: " + text(method, "queueName"));
                }
                // Status is "Open:Active": the first word changes on open and close, the second
                // on activate and inactivate.
                Element element = firstElement(queue, "Status");
                String[] parts = element.getTextContent().split(":");
                parts[(i < 4) ? 0 : 1] = status[i + 1];
                element.setTextContent(parts[0] + ":" + parts[1]);
                add(response, "Status", element.getTextContent());
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** True when the filter has no such field, or the queue's list holds it or "all". */
    private static boolean matchesList(Element queue, Element filter, String field) {
        String wanted = (filter == null) ? null : text(filter, field);
        String list = " " + text(queue, field) + " ";
        return wanted == null || wanted.length() == 0 || list.contains(" all ")
            || list.contains(" " + wanted + " ");
    }

    /** NumPend, NumRun and NumJob of a queue come from the stand-in's jobs. */
    private void countJobs(Element queue) {
        int pend = 0;
        int run = 0;
        for (Element job : children(m_state.getDocumentElement(), "Job")) {
            if (text(job, "Queue").equals(text(queue, "QueueName"))) {
                pend += text(job, "Status").equals("PEND") ? 1 : 0;
                run += text(job, "Status").equals("RUN") ? 1 : 0;
            }
        }
        String[][] counts = { { "NumPend", String.valueOf(pend) }, { "NumRun", String.valueOf(run) },
            { "NumJob", String.valueOf(pend + run) } };
        for (String[] count : counts) {
            Element old = firstElement(queue, count[0]);
            if (old != null) {
                queue.removeChild(old);
            }
            add(queue, count[0], count[1]);
        }
    }

    /** The service of the active cluster server, whose state is the AcServer element. */
    private void activeClusterService(String name, Element method, Element response) throws Exception {
        Element server = firstElement(m_state.getDocumentElement(), "AcServer");
        if (name.equals("getSedStatus")) {
            copyAll(server, "SedStatus", response);
        } else if (name.equals("getJobStatus")) {
            String[][] counts = { { "RunningJobs", "RUN" }, { "WaitingJobs", "WAIT" },
                { "CompletedJobs", "DONE" }, { "DownloadedJobs", "DOWNLOADED" } };
            Element statistics = add(response, "JobStatistics", null);
            for (String[] count : counts) {
                int n = 0;
                for (Element job : children(server, "JobNode")) {
                    n += text(job, "JobStatus").equals(count[1]) ? 1 : 0;
                }
                add(statistics, count[0], String.valueOf(n));
            }
            copyAll(server, "JobNode", add(response, "JobDetails", null));
        } else if (name.equals("getServerActivity")) {
            copyAll(server, "OneHourStat", add(response, "ServerActivity", null));
        } else if (name.equals("getJobLogInfo")) {
            copyAll(server, "JobLog", response);
        } else if (name.equals("deleteJobLog")) {
            int deleted = 0;
            for (Element file : children(method, "File")) {
                for (Element log : children(server, "JobLog")) {
                    if (log.getTextContent().equals(file.getTextContent())) {
                        server.removeChild(log);
                        deleted++;
                    }
                }
            }
            add(response, "Deleted", String.valueOf(deleted));
        } else if (name.equals("queryJob")) {
            // Hours within [StartTime, EndTime], with the counts of the SEDs named (all if none).
            String start = text(method, "StartTime");
            String end = text(method, "EndTime");
            List<String> seds = new ArrayList<String>();
            for (Element sed : children(method, "SED")) {
                seds.add(sed.getTextContent());
            }
            for (Element hour : children(server, "Hour")) {
                if (text(hour, "StartTime").compareTo(start) < 0 || text(hour, "EndTime").compareTo(end) > 0) {
                    continue;
                }
                Element copy = copy(hour, response);
                Element sedStat = firstElement(copy, "SedStat");
                for (Element sed : children(sedStat, "Sed")) {
                    if (!seds.isEmpty() && !seds.contains(text(sed, "SedId"))) {
                        sedStat.removeChild(sed);
                    }
                }
            }
        } else {
            throw new NoSuchMethodException(name);
        }
    }

    private static void copyAll(Element from, String name, Element to) {
        for (Element element : children(from, name)) {
            copy(element, to);
        }
    }

    /** Appends a copy of the element to another document's element and returns the copy. */
    private static Element copy(Element element, Element to) {
        return (Element) to.appendChild(to.getOwnerDocument().importNode(element, true));
    }

    private void hostService(String name, Element method, Element user, Element response)
        throws Exception {
        Element cluster = m_state.getDocumentElement();
        if (name.equals("WM_MasterName")) {
            add(response, "hostName", cluster.getAttribute("master"));
            add(response, "pollPeriod", cluster.getAttribute("pollPeriod"));
        } else if (name.equals("WM_ListAllHostDetails")) {
            add(response, "pollTime", pollTime());
            Element list = add(response, "hostList", null);
            for (Element host : children(cluster, "Host")) {
                Element item = add(list, "item", null);
                add(item, "name", host.getAttribute("name"));
                for (String part : new String[] { "status", "bstatus", "dynamicIndex", "dynamicBStatus" }) {
                    copy(firstElement(host, part), item);
                }
            }
        } else if (name.equals("WM_ListStaticInfo")) {
            Element host = host(text(method, "hostName"));
            add(response, "pollTime", pollTime());
            copyAll(firstElement(host, "static"), null, response);
        } else if (name.equals("WM_OpenHost") || name.equals("WM_CloseHost")) {
            Element status = firstElement(host(text(method, "hostName")), "bstatus");
            status.setTextContent(name.equals("WM_OpenHost") ? "ok" : "closed_Adm");
            add(response, "bstatus", status.getTextContent());
        } else if (name.equals("WM_AddAdvRsv")) {
            Element rsv = m_state.createElement("AdvRsv");
            String rsvId = text(method, "Name") + "#" + (m_nextRsv++);
            add(rsv, "RsvId", rsvId);
            String[][] names = { { "numCpus", "RsvNcpus" }, { "askedHosts", "RsvAskedHosts" },
                { "askedHostNum", "RsvAskedHostsNum" }, { "Name", "RsvUserName" }, { "Type", "RsvType" },
                { "IsRecur", "RsvRecur" }, { "startTime", "RsvStartTime" }, { "endTime", "RsvEndTime" },
                { "resReq", "ResReq" } };
            for (String[] pair : names) {
                add(rsv, pair[1], text(method, pair[0]));
            }
            cluster.appendChild(rsv);
            add(response, "RsvId", rsvId);
        } else if (name.equals("WM_ListHostExitedJobs")) {
            // Hosts whose exited share of their finished jobs is at least the ratio (OVER), or
            // below it (UNDER).
            double ratio = Double.parseDouble(text(method, "ratio"));
            boolean over = "OVER".equals(text(method, "operCode"));
            add(response, "pollTime", pollTime());
            Element list = add(response, "hostList", null);
            for (Element item : children(firstElement(method, "hostList"), "item")) {
                int done = 0;
                int exited = 0;
                for (Element job : children(cluster, "Job")) {
                    if (item.getTextContent().equals(text(job, "Exec_Hosts"))) {
                        done += text(job, "Status").equals("DONE") ? 1 : 0;
                        exited += text(job, "Status").equals("EXIT") ? 1 : 0;
                    }
                }
                double share = (done + exited == 0) ? 0 : (double) exited / (done + exited);
                if (done + exited > 0 && (over ? share >= ratio : share < ratio)) {
                    add(list, "item", item.getTextContent());
                }
            }
        } else if (name.equals("WM_ListAdvRsvs")) {
            copyAll(cluster, "AdvRsv", response);
            if (firstElement(response) == null) {
                add(response, "NoReservation", "No reservation found");
            }
        } else {
            throw new NoSuchMethodException(name);
        }
    }

    // ---------------------------------------------------------------- state

    private Element host(String name) throws Fault {
        for (Element host : children(m_state.getDocumentElement(), "Host")) {
            if (host.getAttribute("name").equals(name)) {
                return host;
            }
        }
        throw new Fault(1003, "No such host: " + name);
    }

    private Element queue(String name) {
        for (Element queue : children(m_state.getDocumentElement(), "Queue")) {
            if (text(queue, "QueueName").equals(name)) {
                return queue;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- DOM helpers

    static Element add(Element parent, String name, String value) {
        Element element = parent.getOwnerDocument().createElement(name);
        if (value != null) {
            element.setTextContent(value);
        }
        parent.appendChild(element);
        return element;
    }

    /** The text of the first child element of that name, or null. */
    static String text(Element parent, String name) {
        Element child = firstElement(parent, name);
        return (child == null) ? null : child.getTextContent().trim();
    }

    static Element firstElement(Node parent) {
        return firstElement(parent, null);
    }

    static Element firstElement(Node parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The child elements of that name, or all of them for a null name. */
    static List<Element> children(Node parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static String pollTime() {
        return new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy z", Locale.US).format(new Date());
    }
}
