/*
 * Carries a user-type integer between the callback handler and the login module. Only
 * RESTRICTED_USER makes isUserRestricted true, and any other value, such as 2, counts as a normal
 * user.
 */
package com.platform.drm.loginmodules;

import javax.security.auth.callback.Callback;

public class UserTypeCallback implements Callback
{
    public static int NORMAL_USER = 0;
    public static int RESTRICTED_USER = 1;

    private int m_userType = NORMAL_USER; 

    public UserTypeCallback()
    {
    }

    public UserTypeCallback(int userType)
    {
        m_userType = userType;
    }

    public void setUserType(int userType)
    {
        m_userType = userType; 
    }

    public int getUserType()
    {
        return m_userType;
    }
    
    public boolean isUserRestricted()
    {
        return (m_userType == RESTRICTED_USER);
    }
}
