package com.platform.drm;

/**
 * Class representing UTF converter
 * 
 * This class provides the utility method to convert
 * a string with UTF-8 multibyte character into UTF-8 escaped form,
 * and vice versa.
 * 
 * @hidden YES
 */
class UTFConverter {
	
	/**
	 * Convert a string with UTF-8 multibyte character into UTF-8 escape.
	 * This method is used to convert the string composed of
	 * UTF-8 characters into its equivalent escaped expression.
	 * Because Java recognizes UTF-8 encoding of string by default,
	 * the gererated escape is expected to be used to deliver the UTF-8
	 * string to the server at the same time without the inconsistent
	 * encoding issue appearing.
	 * 
	 * For example, the string "Hello1你好2世界3" will be changed to 
	 * "Hello1\u4f60\u597d2\u4e16\u754c3"
	 * 
	 * @param str The string to convert.
	 * @return string with UTF-8 escape
	 * 
	 */
	public static String toUnicodeEscape(String str) {
		StringBuffer uescStr = new StringBuffer();
		
		int c;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (c > 127) {
				// UTF-8 multi-byte character
				String s = Integer.toHexString(c);
				int slen = s.length();
				if (slen == 2) {
					s = "00" + s;
				} else if (slen == 3) {
					s = "0" + s;
				}
				uescStr.append("\\u" + s);
			} else {
				uescStr.append((char)c);
			}
		}
		
		return uescStr.toString();
	}	
	
	/**
	 * Convert UTF-8 escape string into the string with UTF-8 multibyte character.
	 * This method is used to convert an escaped UTF-8 string
	 * back to its equivalent UTF-8 character string.
	 * Because Java recognizes UTF-8 encoding of string by default,
	 * calling this method is needed to judge the string is an
	 * escape string because it contains escape elements or not.
	 * 
	 * For example, the string "Hello1\u4f60\u597d2\u4e16\u754c3"
	 * will be changed to "Hello1你好2世界3"
	 * 
	 * @param uescStr The string to convert.
	 * @return string with UTF-8 multibyte character
	 * 
	 */
	public static String fromUnicodeEscape(String uescStr) {
		StringBuffer retStr = new StringBuffer();
		
		int ulen = uescStr.length();
		char c;
		for (int j = 0; j < ulen; j++) {
			c = uescStr.charAt(j);
			if (c == '\\' && j + 5 < ulen && uescStr.charAt(j + 1) == 'u'
				&& isHexChar(uescStr.charAt(j+2))
				&& isHexChar(uescStr.charAt(j+3))
				&& isHexChar(uescStr.charAt(j+4))
				&& isHexChar(uescStr.charAt(j+5))) {
				//convert the next four characters into unicode character
				String uesc = uescStr.substring(j + 2, j + 6);
				// Four hex digits are at most 0xFFFF, so the value fits a char, and the parse
				// cannot fail after the isHexChar checks.
				int val = Integer.parseInt(uesc, 16);
				retStr.append((char) val);
				// Skips the 'u' and the four digits. The loop increment passes the last one.
				j += 5;
			} else {
				retStr.append(c);
			}
		}
		
		return retStr.toString();
	}
	
	/**
	 * Determine whether a char is an hex character
	 * 
	 * @param c The char to be determined.
	 * @return true if the char is an hex character, false otherwise 
	 * 
	 */
	private static boolean isHexChar(char c) {
		if ((c >= '0' && c <= '9')
			|| (c >= 'a' && c <= 'f')
			|| (c >= 'A' && c <= 'F')) 
			return true;
		return false;
	}	
}
