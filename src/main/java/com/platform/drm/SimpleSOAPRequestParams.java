package com.platform.drm;

/**
 * The wrapper class for request parameters. It is a wrapper of the method
 * parameters of a SOAP-XML string. It use StringBuffer to store all parameter
 * information into a buffer, with some SOAP-XML tags with the parameter value.
 * This class provides many methods to add any type of parameters.
 */
public class SimpleSOAPRequestParams extends SOAPRequestParams {

  /** string buffer to store all parametes for a SOAP */
  private StringBuffer m_soapBuf = null;

  /**
   * Constructor: creates a new string buffer to store parameters
   */
  public SimpleSOAPRequestParams() {
    m_soapBuf = new StringBuffer(1024);
  }

  /**
   * puts simple type data into a parameter as a single-entry valued parameter
   * 
   * @param paramName name of the parameter
   * @param value the value of parameter. It may be a null, meaning the
   * parameter value is empty. If it is a null, the parameter with
   * "&lt;paramName&gt;&lt;/paramName&gt;" will be added into the buffer
   */
  public void addParam(String paramName, String value) {
    // Only the value is escaped; paramName goes in as is. For example, ("Name", "a<b") appends a
    // newline and "<Name>a&lt;b</Name>"; a null value appends "<Name></Name>".
    if (paramName == null) {
      throw new NullPointerException();
    }
    if (value != null) {
      m_soapBuf.append("\n<" + paramName + ">" + escapeXml(value) + "</" + paramName + ">");
    }
    else {
      m_soapBuf.append("\n<" + paramName + ">" + "</" + paramName + ">");
    }
  }

  /**
   * puts a list of simple type data into a parameter as a multiple-entry valued
   * parameter. The parameter will not be added if valueList is an empty array.
   * 
   * @param paramName name of the parameter
   * @param valueList array of values of a parameter. A null element in an array
   * is correspondent to the parameter with the tag "&lt;paramName&gt;"+"&lt;/paramName&gt;"
   * in the buffer
   */
  public void addParam(String paramName, String[] valueList) {
    if (paramName == null) {
      throw new NullPointerException();
    }
    // A null array throws NullPointerException here; an empty one adds nothing. Each element
    // becomes its own element with the same name, in array order.
    for (int i = 0; i < valueList.length; i++) {
      if (valueList[i] != null) {
        m_soapBuf.append("\n<" + paramName + ">" + escapeXml(valueList[i]) + "</" + paramName + ">");
      }
      else {
        m_soapBuf.append("\n<" + paramName + ">" + "</" + paramName + ">");
      }
    }
  }

  /**
   * puts complex type data into a parameter
   * 
   * @param id name of the parameter
   * @param parameter Complex type parameter. The parameter can be either a
   * SOAPObject or a SOAPRequestParams which contains prepared SOAP for
   * a complex type
   * @exception IllegalArgumentException Error occurs if prameter type
   * conflict
   */
  public void addCompoundParam(String id, Object parameter) throws IllegalArgumentException {
    if (parameter == null) {
      throw new NullPointerException();
    }
    String valueStr = null;
    // SOAPObject is tested first, so an object implementing both is sent as its own XML and id is
    // ignored. SOAPRequestParams output is wrapped in an id element.
    if (parameter instanceof SOAPObject) {
      valueStr = ((SOAPObject) parameter).convertToXML();
      m_soapBuf.append(valueStr);
    }
    else if (parameter instanceof SOAPRequestParams) {
      m_soapBuf.append("\n<" + id + ">");
      valueStr = ((SOAPRequestParams) parameter).toSOAP();
      m_soapBuf.append(valueStr);
      m_soapBuf.append("\n</" + id + ">");
    }
    else {
      throw new IllegalArgumentException("parameter type can only be SOAPObject or SOAPRequestParams");
    }
  }

  /**
   * encodes the XML special characters of a simple type value
   * 
   * @param value the text value
   * @return the value as XML character data
   */
  static String escapeXml(String value) {
    // Escaping one character at a time means an output entity is never escaped again: "Tom & 'J'"
    // becomes "Tom &amp; &apos;J&apos;". A null value throws NullPointerException.
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&apos;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

	protected String toSOAP() {
		// The constructor always sets the buffer, so this returns an empty string when no
		// parameter was added.
		if (m_soapBuf != null) {
			return m_soapBuf.toString();
		}
		return null;
	}
}
