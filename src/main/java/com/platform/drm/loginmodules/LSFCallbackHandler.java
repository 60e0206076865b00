/*
 * Supplies a fixed user name, password and user type to JAAS callbacks, filling each NameCallback,
 * PasswordCallback and UserTypeCallback it is handed. The values come from the constructor and
 * from setUserType. The login module builds exactly these three callbacks and reads them back
 * after handle returns, so this handler and the module must agree on that set.
 */
package com.platform.drm.loginmodules;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class LSFCallbackHandler implements CallbackHandler
{

    String m_userName = null;
    String m_password = null;
    /**
     * Defaults to the normal type, so the login module sends both name and password unless
     * setUserType is given RESTRICTED_USER before login runs.
     */
    private int m_userType = UserTypeCallback.NORMAL_USER;

    public LSFCallbackHandler(String userName, String password)
    {
        m_userName = userName;
        m_password = password;
    }
    public void setUserType(int type)
    {
        m_userType = type;
    }
    public int getUserType()
    {
        return m_userType;
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
    {
        // Fills callbacks in array order, and the first unknown callback ends the loop with an
        // exception, leaving any earlier callbacks already filled.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {  
                ((NameCallback)callbacks[i]).setName(m_userName);
            }
            else if (callbacks[i] instanceof PasswordCallback) {
                ((PasswordCallback)callbacks[i]).setPassword(m_password.toCharArray());
            }
            else if ((callbacks[i] instanceof UserTypeCallback)){
                ((UserTypeCallback)callbacks[i]).setUserType(m_userType);
            } 
            else {
                // reject any other Callback objects
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }
        }
    }

}
