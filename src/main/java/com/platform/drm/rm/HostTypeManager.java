package com.platform.drm.rm;

import com.platform.drm.util.Debug;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The constructor for this class reads in all the host
 * type definitions from the DefaultHostTypes.xml resource.
 */
public class HostTypeManager {
    /**
     * Maps each hosttype "name" attribute to the prototype Host built for it; a later definition
     * with the same name replaces the earlier one.
     */
    private Hashtable m_hostTypes = new Hashtable();
    private static HostTypeManager s_instance = null;

    private HostTypeManager() {
        this.loadHostTypes("DefaultHostTypes.xml");
    }

    /**
     * This Factory method returns a reference to the singleton.
     */
    static synchronized public HostTypeManager getInstance() {
        // The first call builds the instance and reads the resource; later calls return that same
        // instance and never reload it.
        if (s_instance == null) {
            s_instance = new HostTypeManager();
        }

        return s_instance;
    }

    /**
     * Returns a host type supplied by the static attributes
     * defined in the initialization file.
     */
    public Host getHostType(String name) {
        // Null when the name was never defined, or when the resource could not be found or parsed.
        Host host = (Host) m_hostTypes.get(name);

        return host;
    }

    /**
     * Create the static attributes from the DefaultHostTypes.xml.
     */
    private void loadHostTypes(String hostTypeXml) {
        try {
            // A class loaded by the bootstrap loader reports a null loader; that case is logged
            // below and no types are registered.
            ClassLoader loader = this.getClass().getClassLoader();

            if (loader != null) {
                InputStream stream = null;

                // Get an input stream for the host type definitions
                stream = loader.getResourceAsStream(hostTypeXml);

                // getResourceAsStream gives null when the resource is not on the class path.
                if (stream != null) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();

                    Document document;

                    // Parse the host type document, then close the stream, whether or not it parsed
                    try {
                        document = builder.parse(stream);
                    }
                    finally {
                        stream.close();
                    }

                    // Only the first HostTypes element is used. If there is none, item(0) is null,
                    // the call below throws, and the catch at the end leaves the table empty.
                    NodeList root = document.getElementsByTagName("HostTypes");
                    Element top = (Element) root.item(0);
                    // getElementsByTagName matches every descendant, so hosttype elements nested
                    // at any depth under HostTypes are loaded too.
                    NodeList types = top.getElementsByTagName("hosttype");

                    if (types != null) {
                        for (int t = 0; t < types.getLength(); t++) {
                            Node typeNode = types.item(t);
                            if (typeNode != null &&
                                typeNode.getNodeType() == Node.ELEMENT_NODE) {
                                String typeName = ((Element) typeNode).getAttribute("name");
                                String typeClass = ((Element) typeNode).getAttribute("type");
                                // getAttribute gives "" for a missing attribute
                                if (typeName.length() > 0 &&
                                    typeClass.length() > 0) {
                                    Debug.print(this, "constructor", 2, true, "Found ", typeName);
                                    Host host = readHostType(typeClass, (Element) typeNode);
                                    // a type whose class cannot serve is left out; the others load
                                    if (host != null)
                                        m_hostTypes.put(typeName, host);
                                }
                            }
                            else {
                                Debug.print(this, "constructor", 2, true, "Invalid type node", typeNode);
                            }
                        }
                    }
                    else {
                        Debug.print(this, "constructor", 2, true, "No root element");
                    }
                }
                else {
                    Debug.print(this, "constructor", 2, true, "Could not locate the resource DefaultHostType.xml");
                }
            }
            else {
                Debug.print(this, "constructor", 2, true, "Could not get a class loader");
            }
        }
        catch (Exception exception) {
            Debug.print(this, "constructor", exception);
        }

        return;
    }

    /**
     * Instantiates the named host class and lets it configure itself
     * through its createHostType(Element) method.
     */
    private Host readHostType(String typeClass, Element typeNode) {
        // Get the class object
        Class hostTypeClass = null;
        Host host = null;
        Method method;
        try {
            // The type attribute must be a fully qualified class name that this class's loader can
            // resolve.
            hostTypeClass = Class.forName(typeClass);
        }
        catch(Exception exception) {
            Debug.print(this, "readHostType", exception);
            return null;
        }

        Class[] params = new Class[1];

        try {
            params[0] = Class.forName("org.w3c.dom.Element");
            method = null;
        }
        catch (Exception exception) {
            Debug.print(this, "readHostType", exception);
            return null;
        }

        try {
            // getMethod finds only public methods, including inherited ones, whose single
            // parameter is declared exactly as Element.
            method = hostTypeClass.getMethod("createHostType", params);
        }
        catch(Exception exception) {
            Debug.print(this, "readHostType", exception);
            return null;
        }

        try {
            // Needs a no-argument constructor; this class is in the same package, so a protected
            // one such as LSFHost() is accessible. A class that is not a Host fails the cast and
            // yields null.
            host = (Host) hostTypeClass.newInstance();
        }
        catch(Exception exception) {
            Debug.print(this, "readHostType", exception);
            return null;
        }

        try {
            // Pass the host document element to the Host
            Object[] inParams = new Object[1];
            inParams[0] = typeNode;
            // If createHostType fails, the error is only logged and the instance is still
            // returned, configured as far as it got.
            method.invoke(host, inParams);
        }
        catch (Exception exception) {
            Debug.print(this, "readHostType", exception);
        }

        return host;
    }
}
