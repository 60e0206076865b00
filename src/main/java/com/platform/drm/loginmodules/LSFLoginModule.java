/*
 * Authenticates a user against a remote authentication service under the JAAS LoginModule
 * contract. login collects the name, password and user type from the callback handler and calls
 * WM_Authenticate. It then stores the returned UID, GID, credential token and two admin flags in
 * fields. commit turns that stored state into one principal added to the Subject, and it adds
 * nothing unless login reached its end and set m_succeeded.
 */
package com.platform.drm.loginmodules;

import com.platform.drm.LSFAdmin;
import com.platform.drm.QueueAdmin;
import com.platform.drm.ServiceInvoker;
import com.platform.drm.ServiceInvokerFactory;
import com.platform.drm.SimpleSOAPRequestParams;
import com.platform.drm.SimpleSOAPRespondParams;
import com.platform.drm.User;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class LSFLoginModule implements LoginModule
{
    private Subject m_subject = null;
    private CallbackHandler m_callbackHandler = null;

    // initial state
    private boolean m_succeeded = false;
    private boolean m_commitSucceeded = false;

    // user identity and credentials
    private String m_user = null;
    private String m_uid = null;
    private String m_gid = null;
    /**
     * Filled from the "Credentials" response parameter and attached to the principal as its token
     * in commit.
     */
    private String m_token = null;

    private boolean m_isLSFAdmin = false;
    private boolean m_isQueueAdmin = false;

    /**
     * Only the subject and handler are kept; shared state and options are ignored, so
     * configuration options have no effect on this module.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
    {
        m_subject = subject;
        m_callbackHandler = callbackHandler;
    }


    public boolean login() throws LoginException
    {
        if (m_callbackHandler == null) {
            throw new LoginException("No callback handler available");
        }

        // The callbacks are read back by position below, so this order must match the casts at
        // index 0, 1 and 2.
        Callback[] callbacks = new Callback[3];
        callbacks[0] = new NameCallback("UserName");
        callbacks[1] = new PasswordCallback("Password", false);
        callbacks[2] = new UserTypeCallback();

        char[] passwords = null;
        String password = "";
        boolean isRestrictedUser = false;

        try {
            m_callbackHandler.handle(callbacks);
            m_user = ((NameCallback)callbacks[0]).getName();
            passwords = ((PasswordCallback)callbacks[1]).getPassword();
            isRestrictedUser = ((UserTypeCallback)callbacks[2]).isUserRestricted();
            // A handler that leaves the password unset yields an empty string rather than null, so
            // the request never carries a null password.
            if (passwords != null) {
                password = new String(passwords);
            }
        } catch (IOException ioe) {
            throw new LoginException(ioe.toString());
        } catch (UnsupportedCallbackException uce) {
            throw new LoginException("Error: callback " + uce.getCallback().toString() + " not supported");
        }
        
        // A handler that never sets the name leaves it null, and login stops here before any
        // service lookup or call.
        if (m_user == null) {
            throw new LoginException("unknow user");
        }

        ServiceInvoker invoker = null;
        try {
            // Any exception from the factory is rethrown as a LoginException carrying only its
            // message.
            invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.AuthenticationServiceInvoker");
        } catch (Exception e) {
            throw new LoginException(e.getMessage());
        }

        SimpleSOAPRequestParams requestParams = new SimpleSOAPRequestParams();
        // Restricted users are identified by name alone under the RestrictedUser parameter, and
        // the password collected above is not sent for them.
        if (isRestrictedUser) {
            requestParams.addParam("RestrictedUser", m_user);
        } else {
            requestParams.addParam("UserName", m_user);
            requestParams.addParam("Password", password);
        }
        SimpleSOAPRespondParams respondParams = null;
        String flag = null;
        try {
            respondParams = (SimpleSOAPRespondParams)invoker.invokeMethod("WM_Authenticate", requestParams);
            m_uid = respondParams.getParam("UID");
            m_gid = respondParams.getParam("GID");
            m_token = respondParams.getParam("Credentials");
            flag = respondParams.getParam("LSFAdmin");
            // Only the exact string "true" sets the flag, while a missing parameter or any other
            // value clears it; for example, LSFAdmin=True leaves m_isLSFAdmin false.
            if (flag != null && flag.equals("true")) {
                m_isLSFAdmin = true;
            } else {
                m_isLSFAdmin = false;
            }
            flag = respondParams.getParam("QueueAdmin");
            if (flag != null && flag.equals("true")) {
                m_isQueueAdmin = true;
            } else {
                m_isQueueAdmin = false;
            }
        } catch (Exception e) {
            // Any exception from the call or from reading the response becomes a LoginException,
            // and m_succeeded stays false, so a later commit adds nothing.
            throw new LoginException(e.getMessage());
        }

        m_succeeded = true;

        return true;

    }


    public boolean commit() throws LoginException
    {
        // Returns false without touching the Subject when login did not complete.
        if (m_succeeded == false) {
            return false;
        }

        User userPrincipal = null;
        // LSFAdmin takes precedence, so a response with both flags true yields an LSFAdmin
        // principal and never a QueueAdmin.
        if (m_isLSFAdmin) {
            userPrincipal = new LSFAdmin(m_user);
        } else if (m_isQueueAdmin) {
            userPrincipal = new QueueAdmin(m_user);
        } else {
            userPrincipal = new User(m_user);
        }
        userPrincipal.setUID(m_uid);
        userPrincipal.setGID(m_gid);
        userPrincipal.setToken(m_token);
        // If the set already holds a principal that counts as equal, that one is kept and the new
        // one, with its UID, GID and token, is not added.
        if (!m_subject.getPrincipals().contains(userPrincipal))
            m_subject.getPrincipals().add(userPrincipal);

        // clean out state
        m_user = null;
        // Clearing comes after the principal has taken these values, so the Subject keeps them
        // while the module drops its copies.
        m_uid = null;
        m_gid = null;

        m_commitSucceeded = true;
        return true;

    }


    public boolean abort() throws LoginException
    {
        // Returns false whatever happened in login or commit, touching no field and no principal.
        return false;
    }


    public boolean logout() throws LoginException
    {
        // Reports success without removing the principal that commit added to the Subject.
        return true;
    }
}
