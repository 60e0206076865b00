package com.platform.drm;

import com.platform.drm.util.Debug;
import com.platform.drm.wm.Job;
import com.platform.drm.wm.JobFilter;

import java.io.IOException;
import java.security.Principal;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Base class representing any user of the drm.
 */

public class User implements Principal, SOAPObject {

	// User name
	private String m_name = null;
	// User password
	private String m_passwd = null;

	// User id
	private String m_uid = null;
	
	// User gid
	private String m_gid = null;
	
	// Token string
	private String m_token = null;
	
	//  A boolean value for the user,
	//  can be set as administrator if the user is an administrator
	protected boolean m_isAdmin = false;
	
	/**
	 * The constructor will construct the user
	 * 
	 * @param name
	 *            The name of the user.
	 */
	public User(String name) {
		// m_name must never be null, because hashCode and getName rely on it.
		if (name == null) {
			throw new NullPointerException();
		}
		m_name = name;
		m_isAdmin = false;
	}

	/**
	 * Set user's password.
	 * 
	 * @param password password
	 */
	public void setPassword(String password) {
		m_passwd = password;
	}

	/**
	 * Return the name of the user.
	 * 
	 * @return The name of the user.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Return if the user is a LSF administrater
	 * 
	 * The local class User returns false by default
	 * but for an LSF administrater it returns true
	 * 
	 * @return true if the user is a LSF administrater
	 */

	public boolean isLSFAdmin() {
		// Administrator roles come from the subclass type. m_isAdmin is not consulted.
		if (this instanceof LSFAdmin)
			return true;
		return false;
	}

	/**
	 * Return if the user is a queue administrater
	 * 
	 * The local class User returns false by default
	 * but for a queue administrater it returns true
	 * 
	 * @return true if the user is a queue administrater
	 */

	public boolean isQueueAdmin() {
		if (this instanceof QueueAdmin)
			return true;
		return false;
	}
	

	/**
	 * Get all the jobs which are submitted by the user.
	 * 
	 * @exception SecurityException
	 *                Thrown when the server does not make sure that the user owns the submission permission.
	 * 
	 * @exception IOException
	 * 					If an I/O error occurs
	 * 
	 * @exception DRMException
	 * 
	 * @return <code>Job</code> array, each job represents a job submitted
	 *         previously by the user.
	 * 
	 * @see #getJobs(JobFilter, AttributeList)
	 * @see #getJobs(JobFilter)
	 * @see #getJobs(AttributeList)
	 * 
	 */
	public Job[] getJobs() throws SecurityException, IOException,
			DRMException {

		FilterObject filter = new FilterObject("JobFilter");
		// Administrators get an unrestricted query. Other users are limited to jobs under their
		// own name.
		if(!isLSFAdmin() && !isQueueAdmin()){
			filter.addField("UserName", m_name);
		}
		SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
		reqParams.addCompoundParam(filter.getId(), filter);
		SimpleSOAPRespondParams rspParams = null;
		ServiceInvoker invoker = null;
		
		try {
			invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker");
			rspParams = (SimpleSOAPRespondParams) 
				invoker.invokeMethod("WM_QueryJob", reqParams);
		} catch (Exception e) {
			// Unlike the other overloads, every failure here, "No matching job found" included,
			// becomes DRMException 2000.
			throw new DRMException(2000,
						e.getMessage());
		}
			
		if (rspParams == null) {
			return null;
		}
		
		Object objs[] = rspParams.getCompoundParams("Job");
		// A reply that holds no Job gives null, as no reply does.
		if (objs == null) {
			return null;
		}
		Job ret[] = new Job[objs.length];
		for (int i = 0; i < objs.length; i++) {
			// A null entry stays null. A non-Job entry throws ClassCastException.
			ret[i] = (Job) objs[i];
		}
			
		return ret;	
	}

	/**
	 * Get all the jobs specified by the filter which belongs to the user.
	 * 
	 * @param filter
	 *            filter used to filter the jobs.
	 * 
	 * @exception SecurityException
	 *                Thrown when the server does not make sure that the user owns the submission permission.
	 *                
	 * @exception IOException
	 * 					If an I/O error occurs
	 * 
	 * @exception DRMException
	 * 
	 * @return <code>Job</code> array, each job represents a job submitted
	 *         previously by the user and met the requirement of the <code>filter</code>.
	 *         null is returned if no matched job is found
	 * 
	 * @see #getJobs(JobFilter, AttributeList)
	 * @see #getJobs()
	 * @see #getJobs(AttributeList)
	 * 
	 */
	public Job[] getJobs(JobFilter filter) throws SecurityException, IOException,
			DRMException {
		
		// The caller's filter object is modified in place, so an added UserName field stays on it
		// after the call.
		JobFilter myfilter = filter;
		if(myfilter == null){
			myfilter = new JobFilter();
		}	
		// Lowercasing only affects the emptiness test. The filter still carries the original
		// value.
		String userName = myfilter.getField("UserName");
		if(userName != null){
			userName = userName.toLowerCase();
		}else{
			userName = "";
		}	
		// Any explicit UserName is kept. Only a missing or empty one is replaced by this user's
		// name, and only for non-administrators, whose queries are otherwise unrestricted.
		if(userName.equals("") && !(isLSFAdmin()) && !(isQueueAdmin())){
			myfilter.addField("UserName", m_name);
		}

		SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
		reqParams.addCompoundParam(myfilter.getId(), myfilter);
		SimpleSOAPRespondParams rspParams = null;
		ServiceInvoker invoker = null;
		try {
			invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker");
			rspParams = (SimpleSOAPRespondParams) 
				invoker.invokeMethod("WM_QueryJob", reqParams);
		} catch (Exception e) {
			// Only the exact trimmed message "No matching job found" counts as an empty result.
			// rspParams stays null and the method returns null.
			String errmsg = String.valueOf(e.getMessage()).trim();
			if (errmsg.equals("No matching job found")){
				// no matching job: fall through and return null
			}else{
				throw new DRMException(2000,
						e.getMessage());
			}
		}
			
		if (rspParams == null) {
			return null;
		}
		
		Object objs[] = rspParams.getCompoundParams("Job");
		// A reply that holds no Job gives null, as no reply does.
		if (objs == null) {
			return null;
		}
		Job ret[] = new Job[objs.length];
		for (int i = 0; i < objs.length; i++) {
			ret[i] = (Job) objs[i];
		}
				
		return ret;	
	}
	
	/**
	 * Get all the jobs specified by the filter and information fields which belongs to the user.
	 * 
	 * @param filter
	 *            filter used to filter the jobs.
	 * @param attrList
	 *            <code>AttributeList</code> is specifying which attributes of the
	 *            job can be returned to the user.
	 * 
	 * @exception SecurityException
	 *                Thrown when the server does not make sure that the user owns the submission permission.
	 *                
	 * @exception IOException
	 * 					If an I/O error occurs
	 * 
	 * 
	 * @exception DRMException
	 * 
	 * @return <code>Job</code> array, each job represents a job submitted
	 *         previously by the user the specified <code>JobForm</code>
	 *         attribute fields included.  and met the requirement of the <code>filter</code>.
	 *         null is returned if no matched job is found
	 * 
	 * @see #getJobs(JobFilter)
	 * @see #getJobs()
	 * @see #getJobs(AttributeList)
	 * 
	 */
	public Job[] getJobs(JobFilter filter, AttributeList attrList)
			throws SecurityException, IOException, DRMException {		

		Debug.print(this, "getJobs", 1, true, "Filter: " + (filter != null ? filter.convertToXML() : null));
		
		JobFilter myfilter = filter;
		if(myfilter == null){
			Debug.print(this, "getFilter", 1, true, "filter is null!");
			myfilter = new JobFilter();
		}	

		String userName = myfilter.getField("UserName");
		if(userName != null){
			Debug.print(this, "getFilter", 1, true, "user: " + userName);				
			// The keyword "own" is matched case-sensitively, before lowercasing, and replaced by
			// this user's name. The local value then stays "own", so the name is not added a
			// second time below.
			if(userName.equals("own")){
				Debug.print(this, "getFilter", 1, true, "add User: " + m_name);
				myfilter.addField("UserName", m_name);
			}
			userName = userName.toLowerCase();
		}else{
			userName = "";
		}
		if(userName.equals("") && !(isLSFAdmin()) && !(isQueueAdmin())){
			Debug.print(this, "getFilter", 1, true, "add User: " + m_name);
			myfilter.addField("UserName", m_name);
		}
		
		SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
		reqParams.addCompoundParam(myfilter.getId(), myfilter);
		// attrList is required, since its id is read here.
		reqParams.addCompoundParam(attrList.getId(), attrList);
		SimpleSOAPRespondParams rspParams = null;
		ServiceInvoker invoker = null;
		try {
			invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker");
			rspParams = (SimpleSOAPRespondParams) 
				invoker.invokeMethod("WM_QueryJob", reqParams);
		} catch (Exception e) {
			String errmsg = String.valueOf(e.getMessage()).trim();
			if (errmsg.equals("No matching job found")){
				// no matching job: fall through and return null
			}else{
				throw new DRMException(2000,
						e.getMessage());
			}
		}
			
		if (rspParams == null) {
			return null;
		}
		
		Object objs[] = rspParams.getCompoundParams("Job");
		// A reply that holds no Job gives null, as no reply does.
		if (objs == null) {
			return null;
		}
		Job ret[] = new Job[objs.length];
		for (int i = 0; i < objs.length; i++) {
			ret[i] = (Job) objs[i];
		}
			
		return ret;	
		
	}

	/**
	 * Get all the jobs's information specified by the attributelist 
	 * which are submitted by the user.
	 * 
	 * @param attrList
	 *            <code>AttributeList</code> is specifying which attributes of the
	 *            job can be returned to the user.
	 *            
	 * @exception SecurityException
	 *                Thrown when the server does not make sure that the user owns the submission permission.
	 *                
	 * @exception IOException
	 * 					If an I/O error occurs
	 * 
	 * @exception DRMException
	 * 
	 * @return <code>Job</code> array, each job represents a job submitted
	 *         previously by the user the specified <code>JobForm</code>
	 *         attribute fields included.
	 * 
	 * @see #getJobs(JobFilter, AttributeList)
	 * @see #getJobs(JobFilter)
	 * @see #getJobs()
	 * 
	 */
	public Job[] getJobs(AttributeList attrList)
			throws SecurityException, IOException, DRMException {
		
		FilterObject filter = new FilterObject("JobFilter");
		if(!isLSFAdmin() && !isQueueAdmin()){
			filter.addField("UserName", m_name);
		}		
		SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
		reqParams.addCompoundParam(filter.getId(), filter);	
		// attrList is required, since its id is read here.
		reqParams.addCompoundParam(attrList.getId(), attrList);
		SimpleSOAPRespondParams rspParams = null;
		ServiceInvoker invoker = null;

	    try {
			invoker = ServiceInvokerFactory.getServiceInvoker("com.platform.drm.wm.JobMgtServiceInvoker");
			rspParams = (SimpleSOAPRespondParams) 
				invoker.invokeMethod("WM_QueryJob", reqParams);
		} catch (Exception e) {
			String errmsg = String.valueOf(e.getMessage()).trim();
			if (errmsg.equals("No matching job found")){
				// no matching job: fall through and return null
			}else{
				throw new DRMException(2000,
						e.getMessage());
			}
		}
			
		if (rspParams == null) {
			return null;
		}
		
		Object objs[] = rspParams.getCompoundParams("Job");
		// A reply that holds no Job gives null, as no reply does.
		if (objs == null) {
			return null;
		}
		Job ret[] = new Job[objs.length];		
		for (int i = 0; i < objs.length; i++) {
			ret[i] = (Job) objs[i];
		}
			
		return ret;	
	}
	
		/**
	 * Get all the files of the user
	 * 
	 * @param dirName
	 *            directory name which is null if the root directory.
	 * @exception SecurityException
	 *                Thrown when some file permission restrictions are forbidden.
	 *                
	 * @exception IOException
	 * 					If an I/O error occurs
	 * 
	 * @exception DRMException
	 *
     * @return files
	 * @see File
	 * 
	 */
    public Vector getFiles(String dirName) throws SecurityException, IOException,
    	DRMException {
	
		SimpleSOAPRequestParams reqParams = new SimpleSOAPRequestParams();
		reqParams.addParam("UserName", m_name);
		// A null or empty dirName sends no DirName, which the method's documentation treats as the
		// root directory.
		if (dirName != null && !dirName.equals("")) {
			reqParams.addParam("DirName", dirName);
		}
		
		SimpleSOAPRespondParams rspParams = null;
		ServiceInvoker invoker = null;
		try {
			invoker = ServiceInvokerFactory.getServiceInvoker(
				"com.platform.drm.FileServiceInvoker");
	        rspParams = (SimpleSOAPRespondParams)
	        invoker.invokeMethod("WM_UserDirectory", reqParams);
		} catch (Exception e) {
			throw new DRMException(2000,
					e.getMessage());
		}
				
		Vector fileVec = new Vector();
		// A null response yields an empty vector, never null.
		if (rspParams == null)
			return fileVec;
				
		// Index 0 always holds the SearchDir entry, and the listed files follow from index 1.
		fileVec.add(new File(rspParams.getParam("SearchDir")));
		Object objs[] = rspParams.getCompoundParams("File");
		if (objs != null) {
			for (int i = 0; i < objs.length; i++) {
				fileVec.add(objs[i]);
			}
		
			return fileVec;
		}
	
		return fileVec;
	}
	
	/**
	 * Return a hash code for this Principal.
	 * 
	 * @return a hash code for this Principal.
	 * 
	 */
	public int hashCode() {
		// The hash depends only on the name, which the constructor guarantees is non-null.
		return m_name.hashCode();
	}
	
	/**
	 * Set the user id
	 * 
	 * @param uid
	 *            uid of the user.
	 */
	public void setUID(String uid) {
		m_uid = uid;
	}
	
	/**
	 * Set the group id
	 * 
	 * @param gid
	 *            gid of the user.
	 */
	public void setGID(String gid) {
		m_gid = gid;
	}

	/**
	 * Set the user's token string
	 * 
	 * @param token
	 *            token of the user.
	 */
	public void setToken(String token) {
		m_token = token;
	}
	
	/**
	 * Return the user id
	 * 
	 * @return uid The <code> uid </code> of the user. The return value is null if
	 *         the uid is not set.
	 * 
	 */
	public String getUID() {
		return m_uid;
	}
	
	/**
	 * Return the user's group id
	 * 
	 * @return gid The <code> gid </code> of the user. The return value is null if
	 *         the gid is not set.
	 * 
	 */
	public String getGID() {
		return m_gid;
	}

	/**
	 * Return the token string of the user
	 * 
	 * @return token The <code> token </code> of the user. The return value is null if
	 *         the token is not set.
	 * 
	 */
	public String getToken() {
		return m_token;
	}
	
	/**
	 * Return the password of the user
	 * 
	 * @return password The <code> password </code> of the user. The return value is null if
	 *         the password is not set.
	 * 
	 */
	public String getPassword() {
		return m_passwd;
	}

	/**
	 * Convert this object into an XML expression.
	 * 
	 * @return An XML expression of the object.
	 */
	public String convertToXML() {
		return null;
	}

	/**
	 * Initialize this object as DOM.
	 * 
	 * @param DOMelement
	 *            The DOM representation of this object.
	 */
	public void initFromXML(Element DOMelement) {
		;
	}

	/**
	 * Return the identifier of this object.
	 * 
	 * @return The identifier of this object.
	 */
	public String getId() {
		return "User";
	}
}
