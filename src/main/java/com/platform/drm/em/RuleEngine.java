/*
 * Decides, for one source and one event definition, whether a polled value meets the condition and
 * when to act on it. run calls satisfied; a miss resets both timers, and a hit goes to evaluate,
 * which applies the optional firing pattern. assertFire then applies the optional firing
 * frequency, and fire sends mail, runs the command and logs. setPolledValue must come before each
 * run, and m_firstAssert and m_lastFire carry state between runs.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.rm.Cluster;
import com.platform.drm.util.Debug;

import java.util.Date;

class RuleEngine implements EventConstants {

	/* node name/queue name/host name, etc.
	*/
	private String m_source;
	//timestamp of when info became available
	private Date m_timeStamp = null;
	//polled info
	private Object m_polledValue = null;
	private EventDefinition m_eventDefinition;

	// start time in millisecond - updated only if condition is satisfied
	private long m_firstAssert=0;
	/**
	 * Wall-clock time of the last fire in milliseconds; 0 means not fired since the last reset.
	 */
	private long m_lastFire=0;

	RuleEngine(String source, EventDefinition ed){
		m_source = source;
		m_eventDefinition = ed;
	}

	/**
	 * Exceptions are logged here and not rethrown, so a failing rule never stops the caller.
	 */
	public void run(){
		Debug.print(this,"run",2,true,
			"*** ENTER:source=<",m_source,">");
		try{
			if(satisfied()){
				evaluate();
			}
			else {
				reset();
			}

		}
		catch(Exception e){
			Debug.print(this,"run",e);
		}
		Debug.print(this,"run",2,true,
			"*** EXIT:source=<",m_source,">");
	}

	void setEventDefinition(EventDefinition ed){
		m_eventDefinition=ed;
	}

	EventDefinition getEventDefinition(){
		return m_eventDefinition;
	}

	void setPolledValue(Object ip,Date timeStamp){
		m_timeStamp=timeStamp;
		m_polledValue=ip;
	}

	String getSource(){
		if(m_source==null){
			m_source="???";
		}
		return m_source;
	}

	void evaluate() throws DRMException{
		EventDefinition ed=m_eventDefinition;
		Debug.print(this,"evaluate",4,true,
			"*** ENTER ed=<" + ed.getId() + ">");
		Debug.print(this,"evaluate",4,true,
			"m_source=<" + m_source + ">");

		FiringPattern fp=ed.getFiringPattern();
		if(fp==null || !fp.isEnabled()){
			assertFire();
		}
		else{ //check firing pattern
			// The pattern is timed by the poll's timestamp, while assertFire uses the current
			// clock.
			long now = m_timeStamp.getTime();
			// The first satisfied poll only starts the clock and never fires, even for a
			// zero-minute pattern.
			if(m_firstAssert==0){ //first time condition is asserted
				m_firstAssert = now;
			}
			else{
	 			// Threshold is minutes times 60000 ms less 5 s of slack: for 5 minutes it is
	 			// 295000 ms, so polls at 0 and 296000 ms fire on the second.
	 			if((now - m_firstAssert) >=
					(fp.getMinutesInt()*60000-5000)){
					assertFire();
				}
			}
		}
		Debug.print(this,"evaluate",4,true,
			"*** EXIT ed=<" + ed.getId() + ">");
	}

	void reset(){
		Debug.print(this,"run",4,true,
			"*** ENTER:reset=<",m_source,">");
		m_firstAssert=0;
		m_lastFire=0;
	}

	void assertFire() throws DRMException{
		EventDefinition ed=m_eventDefinition;
		Debug.print(this,"assertFire",4,true,
			"*** ENTER ed=<" + ed.getId() + ">");
		FiringFrequency ff=ed.getFiringFrequency();
		long now=new Date().getTime();
		// Without a frequency the event fires once per run of satisfied polls; the next fire needs
		// reset to clear m_lastFire.
		if(ff==null || !ff.isEnabled()){ //fire once
			if(m_lastFire==0){
				fire();
				m_lastFire=now;
			}
		}
		else{ //check firing frequency
			// After a reset m_lastFire is 0, so the first fire happens at once; with a 10-minute
			// interval, later fires need 595000 ms between them.
			if((now - m_lastFire) >= (ff.getIntervalInt()*60000-5000)){
				m_lastFire=now;
				fire();
			}
		}
		Debug.print(this,"assertFire",4,true,
			"*** EXIT ed=<",ed.getId(),">");
	}

	void fire() throws DRMException{
		EventDefinition ed=m_eventDefinition;
		Debug.print(this,"fire",4,true,
			"*** ENTER ed=<",ed.getId(),">");
		// notification
		Date current = new Date();
		long now = current.getTime();
		// The record takes its time before mail and command run; both catch their own errors, so
		// the append still happens.
		EventLogRecord record = new EventLogRecord(m_source, now, ed);
		sendMail(current);
		runCommand();
		EventLogWriter.getInstance().append(record);
		Debug.print(this,"fire",4,true,
			"*** EXIT ed=<" + ed.getId() + ">");
	}

	private boolean sendMail(Date current){
		String DEBUG_TAG = "sendMail";
		EventDefinition ed=m_eventDefinition;
		Debug.print(this,DEBUG_TAG,4,true,
			"*** ENTER ed=<" + ed.getId() + ">");

		Notification nt=ed.getNotification();
		if(nt==null || !nt.isEnabled()){
			Debug.print(this,DEBUG_TAG,4,
				true, "MAIL DISABLED");
			return false;
		}

		Debug.print(this,DEBUG_TAG,4,
			true, "MAIL ENABLED");
		// The subject reads "<severity> event from <source>", and the body lists text, time,
		// severity, type and source, separated by blank lines.
		String subject = ed.getSeverity() + " event from " + m_source;

		String text = ed.getEventText() + "\n\n"
			+ "Date-Time: " + current.toString() + "\n\n"
			+ "Severity: " + ed.getSeverity() + "\n\n"
			+ "Type: " + ed.getType() + "\n\n"
			+ "Source: " + m_source + "\n\n";

		String destination = nt.getDestination();
		try{
			//get sender and SMTP server
			String sender = EventMonitor.getInstance().getSender();
			String smtp = EventMonitor.getInstance().getSMTPserver();
			if(smtp.equals("")||destination.equals("")){
				Debug.print(this,DEBUG_TAG,4,
					true, "invalid SMTP or destination");
			}
			MailMan.send(subject, text, destination, sender, smtp);
		}
		catch(Exception e){
		        // Any send failure gives false; fire ignores the result.
		        Debug.print(this, DEBUG_TAG, e);
			return false;
		}
		Debug.print(this,DEBUG_TAG,4,true,
			"*** EXIT ed=<" + ed.getId() + ">");
		return true;
	}

	private void runCommand() {
		EventDefinition ed=m_eventDefinition;
		Command command = ed.getCommand();
		if(command==null || !command.isEnabled()){
			Debug.print(this,"runCommand",4,
				true, "Command DISABLED");
			return;
		}

		Debug.print(this,"runCommand",4,
			true, "Command ENABLED");
		try{
			EventMonitor monitor = EventMonitor.getInstance();
			Cluster cluster = monitor.getCluster();
			String userName = monitor.getUserName();

			CommandXecutor cx = new CommandXecutor(cluster, userName);
			cx.setNode(m_source);
			cx.eXecution(m_eventDefinition);
		}
		catch(Exception e){
			Debug.print(this,"runCommand",e);
		}
	}

	//returns true if polledValue satisfies given condition
	//returns false if polledValue does not satisfy given condition
	private boolean satisfied() throws DRMException{
		// No value yet means not satisfied, which makes run reset the timers.
		if(m_polledValue==null){
			return false;
		}
		if(m_polledValue instanceof Double){
			Double dp = (Double)m_polledValue;
			// Double.MIN_VALUE and Double.MAX_VALUE are fixed answers, false and true, decided
			// before the operator is consulted.
			if(dp.doubleValue()==Double.MIN_VALUE){
				return false;
			}
			if(dp.doubleValue()==Double.MAX_VALUE){
				return true;
			}
		}
		Debug.print(this,"satisfied",2,true,
			"polledValue=<",m_polledValue.toString(),">");
		EventDefinition ed=m_eventDefinition;
		boolean outB=false;
		try{
			// Metric "state" compares strings with = or !=, and every other metric compares
			// numbers. A value of the wrong type fails the cast and yields false.
			if(ed.getMetric().equals("state")){
				String polledState = (String)m_polledValue;
				outB = evaluateStringValue(polledState, ed);
			}
			else{
				double polledValue = toDouble(m_polledValue);
				outB = evaluateDoubleValue(polledValue, ed);
			}
		}
		catch(Exception e){
			Debug.print(this,"satisfied",e);
			outB = false;
		}
		return outB;

	}

	private boolean evaluateStringValue(String inValue, EventDefinition ed)
			throws DRMException{
		String op = ed.getOp();
		String operand = ed.getOperand();
		Debug.print(this,"evaluateStringValue",2,true,
			"ed =<",ed.getId(),">");
		Debug.print(this,"evaluateStringValue",2,true,
			"op =#",op,"#");
		Debug.print(this,"evaluateStringValue",2,true,
			"Operand=<",operand,">");
		try{
			if(op.equals("=")){
				return inValue.equals(operand);
			}
			else if(op.equals("!=")){
				return !(inValue.equals(operand));
			}
			else{
				Debug.print(this,"evaluateStringValue",4,true,
					"invalid operator: ", op);
				return false;
			}
		}
		catch(Exception e){
			Debug.print(this,"evaluateStringValue",e);
		}
		return false;

	}

	private boolean evaluateDoubleValue(double inValue, EventDefinition ed)
			throws DRMException{
		String op = ed.getOp();
		Debug.print(this,"evaluateDoubleValue",2,true,
			"ed =<",ed.getId(),">");
		Debug.print(this,"evaluateDoubleValue",2,true,
			"op =#",op,"#");
		Debug.print(this,"evaluateDoubleValue",2,true,
			"Operand=<",ed.getOperand(),">");
		try{
			if(op.equals(">")){
				return (inValue>ed.getOperandDouble());
			}
			else if(op.equals(">=")){
				return (inValue>=ed.getOperandDouble());
			}
			else if(op.equals("<")){
				return (inValue<ed.getOperandDouble());
			}
			else if(op.equals("<=")){
				return (inValue<=ed.getOperandDouble());
			}
			else if(op.equals("=")){
				// Exact floating-point equality: = matches only an operand that converts to the
				// same double.
				return (inValue==ed.getOperandDouble());
			}
			else if(op.equals("!=")){
				return (inValue!=ed.getOperandDouble());
			}
			else{
				return false;
			}
		}
		catch(Exception e){
			Debug.print(this,"evaluatedDoubleValue",e);
			return false;
		}
	}

    	private double toDouble(Object value){
		try{
			// Accepts any Number, such as Integer or Long; anything else fails the cast and gives
			// Double.MIN_VALUE.
			Number nv = (Number)value;
			return nv.doubleValue();
		}
		catch(Exception e){
			Debug.print(this,"toDouble",e);
			return Double.MIN_VALUE;
		}
	}

}
