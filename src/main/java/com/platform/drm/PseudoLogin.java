/*
 * Makes a JAAS Subject for one user, read from the GA_USER, GA_UID and GA_GID system properties
 * with defaults, and passes it to AuthenticationController before returning it.
 */
package com.platform.drm;

import javax.security.auth.Subject;

/**
 * This class mimics user login.
 */
class PseudoLogin {

	public PseudoLogin() {

	}

	public static Subject login() {
		//get user, uid, and gid information from system property
		String userName = System.getProperty("GA_USER", "demouser");
		String uid = System.getProperty("GA_UID", "31250");
		String gid = System.getProperty("GA_GID", "10007");
		
		User user = null;
		// LSFAdmin is tested first, so a user with both flags set becomes an LSFAdmin; only a
		// flag's presence counts, not its value.
		if (System.getProperty("LSFAdmin") != null)
			user = new LSFAdmin(userName);
		else if (System.getProperty("QueueAdmin") != null)
			user = new QueueAdmin(userName);
		else
			user = new User(userName);
		user.setUID(uid);
		user.setGID(gid);
		user.setToken("**");

		Subject subject = new Subject();
		subject.getPrincipals().add(user);
		AuthenticationController.getInstance().authenticate(subject);
		return subject;
	}

}
