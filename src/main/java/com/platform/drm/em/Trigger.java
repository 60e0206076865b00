package com.platform.drm.em;

import com.platform.drm.DRMException;
import com.platform.drm.util.Debug;

import java.util.Date;
import java.util.Hashtable;

/*
 *	This class represents a trigger type and its subjects
 *	e.g.,
 *	trigger type: "Node"
 *	subjects: Node1, Node2, ....
 *	The table is to show whether a subject is monitored and its status
 */
class Trigger{

	private String m_type;
	private String m_id; // id of this object
	//each on stores a single source e.g., host/queue/cluster
	private Hashtable m_ruleEngineTable = new Hashtable();

 	Trigger(String type,String id){
		m_type = type;
		m_id = id;
	}

	String getType(){
	    return m_type;
	 }
	 String getId(){
		 return m_id;
	 }

	/**
	 * Keeps one RuleEngine per source, created on its first poll, so timers persist between polls.
	 * The newest definition always replaces the engine's. Timers reset only when the new condition
	 * is not compatible with the old one, so an edit that keeps the condition does not restart a
	 * pending pattern.
	 */
	void evaluate(String source, Object polledValue, Date timeStamp,
		EventDefinition ed)
		throws DRMException{
		Debug.print(this,"evaluate",4,true,
			"*** ENTER ed=<" + ed.getId() + ">");
		Debug.print(this,"evaluate",4,true,
			"source=<" + source + ">");
		RuleEngine re=(RuleEngine) m_ruleEngineTable.get(source);
		if(re==null){
			re=new RuleEngine(source,ed);
			m_ruleEngineTable.put(source,re);
		}
		else{
			//check type of event definition first
			EventDefinition crtEd=re.getEventDefinition();
			re.setEventDefinition(ed);
			boolean ec=crtEd.isConditionCompatible(ed);
			if(!ec)
				re.reset();
		}

		// The value must be set before run, because satisfied and evaluate read it.
		re.setPolledValue(polledValue,timeStamp);
		re.run();
		Debug.print(this,"evaluate",4,true,
			"*** EXIT ed=<" + ed.getId() + ">");
	}

	/**
	 * Matches on type and id. This is an overload, not Object.equals, so Hashtable lookups never
	 * use it.
	 */
	boolean equals(String type, String id){
	        return (type.equals(getType()) && id.equals(getId()));
	}
}
