/*
 * Reads and writes replication configuration entries of an LDAP directory through the JNDI
 * DirContext handed in at construction, and offers two small message dialogs for the
 * administration UI. Most write methods build a BasicAttributes set from a model object and turn a
 * DN string into a Name with checkDN. They then hand off to one of four private writers: bind
 * creates an entry, modifyAttributes replaces attributes, destroy deletes an entry and deleteAux
 * applies a list of modification items. Read methods either fetch attributes of one entry, often
 * the root DSE at the empty name, or run searches through customSearch and specificSearch, which
 * the list getters build on. Nearly every directory failure is logged through IDSTrace and
 * rethrown as ReplicationException, while the two generic search methods log and return whatever
 * they have gathered so far.
 */
package com.ibm.ldap.admin.replication.common;

import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Holds no state besides the context, so each call builds its own request; as LDAP requires, a
 * parent entry must exist before children are bound under it, and children must be deleted before
 * their parent.
 */
public class ReplicationAction {
	
	/**
	 * The connection that every directory method goes through, except getReplicaServerID,
	 * getReplicaServerIDSSL and getEnabledCapFromDSE; nothing in this class closes it, so its
	 * owner does.
	 */
	private DirContext dirctx;
	
	public ReplicationAction(DirContext dirctx) {
		this.dirctx = dirctx;
	}
	/**
	 * Adds the ibm-replicationContext object class to an entry that already exists, which is why
	 * it uses ADD_ATTRIBUTE instead of bind; the referral URL goes along only when it is
	 * non-empty. A value that is already present makes the server reject the add, and that
	 * surfaces as ReplicationException.
	 */
	public void addReplicationContext(ReplicationContext context) {
		Name dn = context.getSubTree();
		BasicAttributes attrs = new BasicAttributes(true);
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicationContext");
		attrs.put(objAttribute);
		if (!context.getReferralURL().equalsIgnoreCase("")) {
			Attribute refAttribute = new BasicAttribute("ibm-replicaReferralURL");
			refAttribute.add(context.getReferralURL());
			attrs.put(refAttribute);
		}
		try {
			// Unlike the trace in bind and modifyAttributes, this one prints attribute values too,
			// here only the class name and the referral URL.
			IDSTrace.logInformation(dn.toString() + " : " + attrs);
			dirctx.modifyAttributes(dn, DirContext.ADD_ATTRIBUTE, attrs);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * Replaces the referral URL. An empty URL puts an attribute with no values, and
	 * REPLACE_ATTRIBUTE with no values removes the attribute from the entry, so clearing the field
	 * in the model deletes the referral.
	 */
	public void editReplicationContext(ReplicationContext context) {
		Name dn = context.getSubTree();
		BasicAttributes attrs = new BasicAttributes(true);
		if (!context.getReferralURL().equalsIgnoreCase("")) {
			Attribute refAttribute = new BasicAttribute("ibm-replicaReferralURL");
			refAttribute.add(context.getReferralURL());
			attrs.put(refAttribute);
		}
		else {
			//it will be deleted
			Attribute refAttribute = new BasicAttribute("ibm-replicaReferralURL");
			attrs.put(refAttribute);
		}
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Joins the three parts with commas into the DN of an existing entry, e.g. "a", "b", "c" give
	 * "a,b,c", and adds the ibm-replicaGateway class to it. The DN goes over as a string, so
	 * checkDN does not parse it first and the server does.
	 */
	public void addReplicaGateway(String gatewayID, String serverID, String subentryDN) {
		String completeSubentry = gatewayID + "," + serverID + "," + subentryDN;
		BasicAttributes attrs = new BasicAttributes(true);
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicaGateway");
		attrs.put(objAttribute);
		try {
			IDSTrace.logInformation(completeSubentry + " : " + attrs);
			dirctx.modifyAttributes(completeSubentry, DirContext.ADD_ATTRIBUTE, attrs	);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * Creates the group entry beneath the subentry DN; getGroupName must hold the whole RDN,
	 * because after trimming its first 17 characters are cut off to get the ibm-replicaGroup
	 * value.
	 */
	public void addGroup(ReplicaGroup group, String subentry) {
		Name dn = checkDN(group.getGroupName() + "," + subentry);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicaGroup");
		attrs.put(objAttribute);
		
		Attribute groupAttribute = new BasicAttribute("ibm-replicaGroup");
		// "ibm-replicaGroup=" is 17 characters long, so "ibm-replicaGroup=default" yields
		// "default"; a trimmed name shorter than 17 characters throws
		// StringIndexOutOfBoundsException before any directory call.
		groupAttribute.add(group.getGroupName().trim().substring(17));
		attrs.put(groupAttribute);
		
		// An empty description leaves the attribute out of the new entry, while any non-empty text
		// is written as it is.
		if (!group.getDescription().equalsIgnoreCase("")) {
			Attribute descAttribute = new BasicAttribute("description");
			descAttribute.add(group.getDescription());
			attrs.put(descAttribute);
		}
		
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Creates the subentry under the subtree DN. getSubentryName is an RDN such as "cn=server1",
	 * and its first three characters are dropped for the cn value, giving "server1".
	 */
	public void addSubentry(ReplicaSubentry subentry, String subtree) {
		Name dn = checkDN(subentry.getSubentryName() + "," + subtree);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicaSubentry");
		attrs.put(objAttribute);
		
		Attribute subentryName = new BasicAttribute("cn");
		subentryName.add(subentry.getSubentryName().trim().substring(3));
		attrs.put(subentryName);
		
		Attribute serverID = new BasicAttribute("ibm-replicaServerId");
		serverID.add(subentry.getReplicaServerId());
		attrs.put(serverID);
		
		// The master flag is always written, as the string "TRUE" or "FALSE", so a new subentry
		// never lacks it.
		Attribute isMaster = new BasicAttribute("ibm-replicationServerIsMaster");
		if (subentry.isbMaster()) {
			isMaster.add("TRUE");
			attrs.put(isMaster);
		}
		else {
			isMaster.add("FALSE");
			attrs.put(isMaster);
		}
		
		if (!subentry.getSubentryDescription().equalsIgnoreCase("")) {
			Attribute descAttribute = new BasicAttribute("description");
			descAttribute.add(subentry.getSubentryDescription());
			attrs.put(descAttribute);
		}
		
		//bind
		bind(dn, attrs);
	}
	
//	  MODIFICATION OF IBM-REPLICATIONSERVERISMASTER
	public void editSubentry(String subentry) {
		// Promotes the subentry by replacing its master flag with "TRUE"; demoteSubentry writes
		// "FALSE" the same way.
		Name subentryName = checkDN(subentry);
		
		BasicAttributes attrs = new BasicAttributes(true);
		Attribute ismaster =  new BasicAttribute("ibm-replicationServerIsMaster");
		ismaster.add("TRUE");
		attrs.put(ismaster);
		modifyAttributes(subentryName, attrs);
	}
	
	/**
	 * Sets the subentry's master flag to "FALSE": the server stays in the group as a replica or
	 * forwarder.
	 */
	public void demoteSubentry(String subentry) {
		// The three-argument BasicAttributes constructor builds a one-attribute set whose IDs
		// ignore case, like the sets built elsewhere here, and the replace drops any value that
		// was there before.
		modifyAttributes(checkDN(subentry), new BasicAttributes("ibm-replicationServerIsMaster", "FALSE", true));
	}
	
	/**
	 * Creates the agreement entry under the supplier's subentry DN, again taking the cn from the
	 * RDN minus its first three characters. Consumer ID, URL and credentials DN are always
	 * written; description, schedule DN and excluded capabilities only when they are given.
	 */
	public void addAgreement(ReplicationAgreement agreement, String subentry) {
		Name dn = checkDN(agreement.getAgreementName() + "," + subentry);
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicationAgreement");
		attrs.put(objAttribute);
		
		Attribute agreementName = new BasicAttribute("cn");
		agreementName.add(agreement.getAgreementName().trim().substring(3));
		attrs.put(agreementName);
		
		Attribute consumerID = new BasicAttribute("ibm-replicaConsumerId");
		consumerID.add(agreement.getReplicaConsumerId());
		attrs.put(consumerID);
		
		Attribute url = new BasicAttribute("ibm-replicaURL");
		url.add(agreement.getReplicaURL());
		attrs.put(url);
		
		Attribute replicaCredentialsDN = new BasicAttribute("ibm-replicaCredentialsDN");
		replicaCredentialsDN.add(agreement.getReplicaCredentialsDN().toString());
		attrs.put(replicaCredentialsDN);
		
		// The description is a Vector and only its first element is used. A null Vector skips the
		// attribute, while an empty Vector fails at elementAt(0).
		if ((agreement.getAgreementDescription() != null) && (!(((String)agreement.getAgreementDescription().elementAt(0))).equalsIgnoreCase(""))) {
			Attribute description = new BasicAttribute("description");
			description.add((String)agreement.getAgreementDescription().elementAt(0));
			attrs.put(description);
		}
		
		if (agreement.getReplicaScheduleDN() != null) {
			Attribute replicaScheduleDN = new BasicAttribute("ibm-replicaScheduleDN");
			replicaScheduleDN.add(agreement.getReplicaScheduleDN().toString());
			attrs.put(replicaScheduleDN);
		}
		
		// Every new agreement is created with ibm-replicationOnHold set to "TRUE"; editAgreement
		// does not touch this flag.
		Attribute onHold = new BasicAttribute("ibm-replicationOnHold");
		onHold.add("TRUE");
		attrs.put(onHold);
		
		// Each element of the Vector becomes one value of a single multi-valued attribute, and an
		// element that is not a String fails the cast.
		if (agreement.getExcludedCapability() != null) {
			Attribute excludedCapability = new BasicAttribute("ibm-replicationExcludedCapability");
			Enumeration exclCap = agreement.getExcludedCapability().elements();
			while (exclCap.hasMoreElements()) {
				excludedCapability.add((String)exclCap.nextElement());
			}
			attrs.put(excludedCapability);
			
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Schedules live one level under the default group, so the DN is
	 * cn=<name>,ibm-replicaGroup=default,<replicaGroupDN>; e.g. name "nightly" and "o=sample" give
	 * "cn=nightly,ibm-replicaGroup=default,o=sample". Here the name is used as it is, with no
	 * "cn=" to strip.
	 */
	public void addDailySchedule(DailySchedule schedule, String replicaGroupDN) {
		Name dn = checkDN("cn=" + schedule.getDailyScheduleName() + ",ibm-replicaGroup=default," + replicaGroupDN);
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("ibm-replicationDailySchedule");
		attrs.put(objectclass);
		
		Attribute schedName = new BasicAttribute("cn");
		schedName.add(schedule.getDailyScheduleName());
		attrs.put(schedName);
		
		if (!schedule.getDailyScheduleDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(schedule.getDailyScheduleDescription());
			attrs.put(description);
		}
		
		// Like the master flag on subentries, the UTC flag is always written as "TRUE" or "FALSE".
		Attribute replicationTimesUTC = new BasicAttribute("ibm-replicationTimesUTC");
		if (schedule.isReplicationTimesUTC()) {
			replicationTimesUTC.add("TRUE");
			attrs.put(replicationTimesUTC);
		}
		else {
			replicationTimesUTC.add("FALSE");
			attrs.put(replicationTimesUTC);
		}
		
		// Batch and immediate start times become multi-valued attributes; an empty Vector leaves
		// the attribute out rather than writing one with no values.
		if (!(schedule.getBatchStart().isEmpty())) {
			Attribute batchStart = new BasicAttribute("ibm-replicationBatchStart");
			Enumeration batch = schedule.getBatchStart().elements();
			while(batch.hasMoreElements()) {
				batchStart.add((String)batch.nextElement());
			}
			attrs.put(batchStart);
		}
		
		if (!(schedule.getImmediateStart().isEmpty())) {
			Attribute immStart = new BasicAttribute("ibm-replicationImmediateStart");
			Enumeration imm = schedule.getImmediateStart().elements();
			while (imm.hasMoreElements()) {
				immStart.add((String)imm.nextElement());
			}
			attrs.put(immStart);
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Rebuilds the same DN as addDailySchedule and replaces every editable attribute in one
	 * request. Each empty field becomes a valueless attribute, which REPLACE_ATTRIBUTE turns into
	 * a removal, so these attributes end up matching the model; the object class and cn are left
	 * untouched.
	 */
	public void editDailySchedule(DailySchedule schedule, String replicaGroupDN) {
		Name dn = checkDN("cn=" + schedule.getDailyScheduleName() + ",ibm-replicaGroup=default," + replicaGroupDN);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		if (!schedule.getDailyScheduleDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(schedule.getDailyScheduleDescription());
			attrs.put(description);
		}
		else {
			Attribute description = new BasicAttribute("description");
			attrs.put(description);
		}
		
		Attribute replicationTimesUTC = new BasicAttribute("ibm-replicationTimesUTC");
		if (schedule.isReplicationTimesUTC()) {
			replicationTimesUTC.add("TRUE");
			attrs.put(replicationTimesUTC);
		}
		else {
			replicationTimesUTC.add("FALSE");
			attrs.put(replicationTimesUTC);
		}
		
		if (!(schedule.getBatchStart().isEmpty())) {
			Attribute batchStart = new BasicAttribute("ibm-replicationBatchStart");
			Enumeration batch = schedule.getBatchStart().elements();
			while(batch.hasMoreElements()) {
				batchStart.add((String)batch.nextElement());
			}
			attrs.put(batchStart);
		}
		else {
			Attribute batchStart = new BasicAttribute("ibm-replicationBatchStart");
			attrs.put(batchStart);
		}
		
		if (!(schedule.getImmediateStart().isEmpty())) {
			Attribute immStart = new BasicAttribute("ibm-replicationImmediateStart");
			Enumeration imm = schedule.getImmediateStart().elements();
			while (imm.hasMoreElements()) {
				immStart.add((String)imm.nextElement());
			}
			attrs.put(immStart);
		}
		else {
			Attribute immStart = new BasicAttribute("ibm-replicationImmediateStart");
			attrs.put(immStart);
		}
		
		//perform the modification
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Builds the same DN as the add and edit methods from the bare schedule name, so callers pass
	 * names without "cn=", in the form getExistingDailySchedules returns.
	 */
	public void deleteDailySchedule(String schedName, String group) {
		Name dn = checkDN("cn=" + schedName + ",ibm-replicaGroup=default," + group);
		destroy(dn);
	}
	
	/**
	 * Uses the same DN layout as daily schedules. Each of the seven day attributes is written only
	 * when its getter returns non-null, and then holds that value's toString.
	 */
	public void addWeeklySchedule(WeeklySchedule schedule, String replicaGroupDN) {
		Name dn = checkDN("cn=" + schedule.getWeeklyScheduleName() + ",ibm-replicaGroup=default," + replicaGroupDN);
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("ibm-replicationWeeklySchedule");
		attrs.put(objectclass);
		
		Attribute schedName = new BasicAttribute("cn");
		schedName.add(schedule.getWeeklyScheduleName());
		attrs.put(schedName);
		
		if (!schedule.getWeeklyScheduleDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(schedule.getWeeklyScheduleDescription());
			attrs.put(description);
		}
		
		if (schedule.getScheduleMonday() != null) {
			Attribute scheduleMonday = new BasicAttribute("ibm-scheduleMonday");
			scheduleMonday.add(schedule.getScheduleMonday().toString());
			attrs.put(scheduleMonday);
		}
		
		if (schedule.getScheduleTuesday() != null) {
			Attribute scheduleTuesday = new BasicAttribute("ibm-scheduleTuesday");
			scheduleTuesday.add(schedule.getScheduleTuesday().toString());
			attrs.put(scheduleTuesday);
		}
		
		if (schedule.getScheduleWednesday() != null) {
			Attribute scheduleWednesday = new BasicAttribute("ibm-scheduleWednesday");
			scheduleWednesday.add(schedule.getScheduleWednesday().toString());
			attrs.put(scheduleWednesday);
		}
		
		if (schedule.getScheduleThursday() != null) {
			Attribute scheduleThursday = new BasicAttribute("ibm-scheduleThursday");
			scheduleThursday.add(schedule.getScheduleThursday().toString());
			attrs.put(scheduleThursday);
		}
		
		if (schedule.getScheduleFriday() != null) {
			Attribute scheduleFriday = new BasicAttribute("ibm-scheduleFriday");
			scheduleFriday.add(schedule.getScheduleFriday().toString());
			attrs.put(scheduleFriday);
		}
		
		if (schedule.getScheduleSaturday() != null) {
			Attribute scheduleSaturday = new BasicAttribute("ibm-scheduleSaturday");
			scheduleSaturday.add(schedule.getScheduleSaturday().toString());
			attrs.put(scheduleSaturday);
		}
		
		if (schedule.getScheduleSunday() != null) {
			Attribute scheduleSunday = new BasicAttribute("ibm-scheduleSunday");
			scheduleSunday.add(schedule.getScheduleSunday().toString());
			attrs.put(scheduleSunday);
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Every day attribute is replaced, and a null day becomes a valueless attribute that removes
	 * it, so clearing a day in the model clears it in the directory.
	 */
	public void editWeeklySchedule(WeeklySchedule schedule, String replicaGroupDN) {
		Name dn = checkDN("cn=" + schedule.getWeeklyScheduleName() + ",ibm-replicaGroup=default," +	replicaGroupDN);
		BasicAttributes attrs = new BasicAttributes(true);
		
		if (!schedule.getWeeklyScheduleDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(schedule.getWeeklyScheduleDescription());
			attrs.put(description);
		}
		else {
			Attribute description = new BasicAttribute("description");
			attrs.put(description);
		}
		
		if (schedule.getScheduleMonday() != null) {
			Attribute scheduleMonday = new BasicAttribute("ibm-scheduleMonday");
			scheduleMonday.add(schedule.getScheduleMonday().toString());
			attrs.put(scheduleMonday);
		}
		else {
			Attribute scheduleMonday = new BasicAttribute("ibm-scheduleMonday");
			attrs.put(scheduleMonday);
		}
		
		if (schedule.getScheduleTuesday() != null) {
			Attribute scheduleTuesday = new BasicAttribute("ibm-scheduleTuesday");
			scheduleTuesday.add(schedule.getScheduleTuesday().toString());
			attrs.put(scheduleTuesday);
		}
		else {
			Attribute scheduleTuesday = new BasicAttribute("ibm-scheduleTuesday");
			attrs.put(scheduleTuesday);
		}
		
		if (schedule.getScheduleWednesday() != null) {
			Attribute scheduleWednesday = new BasicAttribute("ibm-scheduleWednesday");
			scheduleWednesday.add(schedule.getScheduleWednesday().toString());
			attrs.put(scheduleWednesday);
		}
		else {
			Attribute scheduleWednesday = new BasicAttribute("ibm-scheduleWednesday");
			attrs.put(scheduleWednesday);
		}
		
		if (schedule.getScheduleThursday() != null) {
			Attribute scheduleThursday = new BasicAttribute("ibm-scheduleThursday");
			scheduleThursday.add(schedule.getScheduleThursday().toString());
			attrs.put(scheduleThursday);
		}
		else {
			Attribute scheduleThursday = new BasicAttribute("ibm-scheduleThursday");
			attrs.put(scheduleThursday);
		}
		
		if (schedule.getScheduleFriday() != null) {
			Attribute scheduleFriday = new BasicAttribute("ibm-scheduleFriday");
			scheduleFriday.add(schedule.getScheduleFriday().toString());
			attrs.put(scheduleFriday);
		}
		else {
			Attribute scheduleFriday = new BasicAttribute("ibm-scheduleFriday");
			attrs.put(scheduleFriday);
		}
		
		if (schedule.getScheduleSaturday() != null) {
			Attribute scheduleSaturday = new BasicAttribute("ibm-scheduleSaturday");
			scheduleSaturday.add(schedule.getScheduleSaturday().toString());
			attrs.put(scheduleSaturday);
		}
		else {
			Attribute scheduleSaturday = new BasicAttribute("ibm-scheduleSaturday");
			attrs.put(scheduleSaturday);
		}
		
		if (schedule.getScheduleSunday() != null) {
			Attribute scheduleSunday = new BasicAttribute("ibm-scheduleSunday");
			scheduleSunday.add(schedule.getScheduleSunday().toString());
			attrs.put(scheduleSunday);
		}
		else {
			Attribute scheduleSunday = new BasicAttribute("ibm-scheduleSunday");
			attrs.put(scheduleSunday);
		}
		//perform modification
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Weekly and daily schedules share the DN form, so either delete method removes whichever
	 * schedule entry carries that cn.
	 */
	public void deleteWeeklySchedule(String schedName, String group) {
		Name dn = checkDN("cn=" + schedName + ",ibm-replicaGroup=default," + group);
		destroy(dn);
	}
	
	/**
	 * Collects the values of namingcontexts from the root DSE, the entry at the empty name,
	 * matching the attribute ID case-insensitively after trimming; when there is no such attribute
	 * the result is empty.
	 */
	public Vector getSuffixes() {
		Vector suffixes = new Vector();
		Attributes attrs;
		try {
			// All root DSE attributes are fetched, not only namingcontexts, so the loop below has
			// to find it by its ID.
			attrs = dirctx.getAttributes("");
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		
		try {
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMore(); ) {
				Attribute attr = (Attribute)ne.next();
				if (attr.getID().trim().equalsIgnoreCase("namingcontexts")) {
					try {
						for (NamingEnumeration values = attr.getAll(); values.hasMore(); ) {
							suffixes.addElement((String)values.next());
						}
					}
					catch (Exception e) {
						IDSTrace.logError(e);
						throw new ReplicationException(e);
					}
				}
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		return suffixes;
	}
	
	/**
	 * Runs an LDAP search that returns only objectclass and turns each hit into a name string.
	 * With byName true each result is a full DN, the base joined with the result's relative name;
	 * with byName false it is just the entry's own RDN, e.g. "cn=nightly". A failure of the search
	 * itself or of its enumeration is logged, and the results gathered so far are returned instead
	 * of an exception.
	 */
	public Vector customSearch(String base, String filter, String scope, boolean byName) {
		
		Name name = null;
		Vector results = new Vector();
		NameParser tmpnp;
		String searchFilter = filter.trim();
		Name newDN = null;
		
		try {
			// The base is parsed with the context's own name parser so that result RDNs can later
			// be appended to it as Name components.
			tmpnp = dirctx.getNameParser("");
			name = tmpnp.parse(base);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		
		String[] attrToReturn = { "objectclass" };
		SearchControls controls = new SearchControls();
		controls.setReturningAttributes(attrToReturn);
		// Scope text that matches none of the three values leaves the SearchControls default,
		// which is a one-level search.
		if (scope.equalsIgnoreCase("base")) {
			controls.setSearchScope(SearchControls.OBJECT_SCOPE);
		}
		if (scope.equalsIgnoreCase("one")) {
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		}
		if (scope.equalsIgnoreCase("sub")) {
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		}
		
		if (byName) {
			try {
				for (NamingEnumeration ne = dirctx.search(base, searchFilter, controls);ne.hasMore();) {
					try {
						// Cloned for every result, because addAll changes the Name it is called on
						// and the base must stay intact for the next hit.
						Name tmpDN = (Name)name.clone();
						SearchResult sr = (SearchResult)ne.next();
						String searchResult = sr.getName().trim();
						// JNDI returns result names as composite names with "/" between
						// components, so a relative name such as "cn=a" has a single component
						// holding the LDAP name.
						CompositeName cn = new CompositeName(searchResult);
						if (!(cn.isEmpty())) {
							if (sr.isRelative()) {
								Name objectDN = tmpnp.parse(cn.get(0));
								// Appending puts the relative RDN at the most specific end, so
								// base "o=sample" and result "cn=a" give "cn=a,o=sample".
								tmpDN.addAll(objectDN);
								newDN = tmpDN;
							}
							else {
								newDN = tmpnp.parse(cn.get(3));
							}
						}
						else {
							// An empty result name stands for the base entry itself, as a
							// base-scope search returns it, so the base DN is returned.
							newDN = tmpDN;
						}
						results.addElement(newDN.toString());
					}
					catch (Exception e) {
						IDSTrace.logError(e);
						throw new ReplicationException(e);
					}
				}
			}
			catch (Exception e) {
				IDSTrace.logError(e);
				return results;
			}
		}
		else {
			try {
				for (NamingEnumeration ne = dirctx.search(base, searchFilter, controls); ne.hasMore();) {
					try {
						SearchResult sr = (SearchResult)ne.next();
						// A relative name is used as it comes, e.g. "cn=nightly" for a one-level
						// hit.
						if (sr.isRelative()) {
							newDN = new CompositeName(sr.getName().trim());
						}
						else {
							CompositeName cn = new CompositeName(sr.getName().trim());
							Name objectDN = tmpnp.parse(cn.get(3));
							// For a parsed LDAP name the highest index is the leftmost, most
							// specific RDN, so "cn=a,o=sample" yields "cn=a".
							String lastElement = objectDN.get(objectDN.size()-1).toString();
							newDN = new CompositeName(lastElement);
						}
						// Re-parsing the first composite component turns it back into an LDAP
						// name, so the string added is in the directory's DN form; an empty name
						// is added as an empty string.
						if (!(newDN.isEmpty())) {
							newDN = tmpnp.parse(newDN.get(0));
						}
						results.addElement(newDN.toString());
					}
					catch (Exception e) {
						IDSTrace.logError(e);
						throw new ReplicationException(e);
					}
				}
			}
			catch (Exception e) {
				IDSTrace.logError(e);
				return results;
			}
		}
		return results;
	}
	/**
	 * Lists daily schedules one level below ibm-replicaGroup=<group>,<subtree>, with both parts
	 * trimmed. Each RDN from customSearch loses its first three characters, so "cn=nightly"
	 * becomes "nightly", the form that deleteDailySchedule and the schedule DNs expect.
	 */
	public Vector getExistingDailySchedules(String replicaGroup, String subtree) {
		Vector result = new Vector();
		String group = replicaGroup.trim();
		String st = subtree.trim();
		String filter = "(objectclass=ibm-replicationDailySchedule)";
		String base = "ibm-replicaGroup=" + group + "," + st;
		Vector newResult = customSearch(base, filter, "one", false);
		Enumeration elements = newResult.elements();
		while (elements.hasMoreElements()) {
			String element = (String)elements.nextElement();
			String schedName = element.substring(3);
			result.addElement(schedName);
		}
		return result;
	}
	
	/**
	 * Works like the daily listing but for the weekly class; the returned bare names can go
	 * straight back into deleteWeeklySchedule.
	 */
	public Vector getExistingWeeklySchedules(String replicaGroup, String subtree) {
		Vector result = new Vector();
		String group = replicaGroup.trim();
		String st = subtree.trim();
		String filter = "(objectclass=ibm-replicationWeeklySchedule)";
		String base = "ibm-replicaGroup=" + group + "," + st;
		
		Vector newResult = customSearch(base, filter, "one", false);
		Enumeration elements = newResult.elements();
		while(elements.hasMoreElements()) {
			String element = (String)elements.nextElement();
			String schedName = element.substring(3);
			result.addElement(schedName);
		}
		return result;
	}
	
	/**
	 * Reads ibm-serverid from the root DSE of this object's own connection.
	 */
	public String getServerID() {
		return getID(this.dirctx);
	}
	
	/**
	 * Reads the server ID of another host over a connection opened here with two empty strings and
	 * the host. The finally block closes that context whether the read succeeds or fails, and
	 * close skips the null left behind when getDirCtx fails.
	 */
	public String getReplicaServerID(String host) {
		//open a new connection, closed again once the ID is read
		IDSLDAPConnect con = new IDSLDAPConnect("", "", host);
		DirContext ctx = null;
		try {
			ctx = con.getDirCtx();
			return getID(ctx);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		finally {
			close(ctx);
		}
	}
	
	/**
	 * Unlike getReplicaServerID, this uses a connection the caller already opened and leaves it
	 * open, so closing it stays with the caller.
	 */
	public String getReplicaServerIDSSL(IDSLDAPConnect con) {

		try {
			return getID(con.getDirCtx());
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * The parameter hides the field, so this reads whichever context it is given. It scans every
	 * root DSE attribute for ibm-serverid; the inner loop overwrites id for each value, so a
	 * multi-valued attribute yields its last value and a missing one yields the empty string.
	 */
	private String getID(DirContext dirctx) {
		String base = "";
		Attributes attrs;
		String id = "";
		try {
			attrs = dirctx.getAttributes(base);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMore(); ) {
				Attribute attr = (Attribute)ne.next();
				if (attr.getID().trim().equalsIgnoreCase("ibm-serverid")) {
					try {
						for (NamingEnumeration values = attr.getAll(); values.hasMore(); ) {
							id = (String)values.next();
						}
					}
					catch (Exception e) {
						IDSTrace.logError(e);
						throw new ReplicationException(e);
					}
				}
			}
			return id;
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * Does the same root DSE scan for ibm-ldapservicename, keeping the last value, and returns the
	 * text before the first "@", e.g. "abc@xyz" gives "abc". A value without "@" is returned
	 * unchanged, and a missing attribute gives the empty string.
	 */
	public String getHostName() {
		String base = "";
		Attributes attrs;
		String host = "";
		try {
			attrs = dirctx.getAttributes(base);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMore(); ) {
				Attribute attr = (Attribute)ne.next();
				if (attr.getID().trim().equalsIgnoreCase("ibm-ldapservicename")) {
					try {
						for (NamingEnumeration values = attr.getAll(); values.hasMore(); ) {
							host = (String)values.next();
						}
					}
					catch (Exception e) {
						IDSTrace.logError(e);
						throw new ReplicationException(e);
					}
				}
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		int pos = host.indexOf("@");
		if(pos != -1)
			host = host.substring(0, pos);
		
		return host;
	}
	
	
	/**
	 * Searches with one requested attribute and flattens every value of every returned attribute,
	 * across all hits, into one Vector of strings, so a caller cannot tell which entry a value
	 * came from. Scope handling matches customSearch, a search failure likewise returns the
	 * partial list, and values that are not Strings fail the cast.
	 */
	public Vector specificSearch(String base, String filter, String scope, String returningAttributes) {
		Vector results = new Vector();
		String returnAttr = returningAttributes.trim();
		String[] attrToReturn = { returnAttr };
		String searchFilter = filter.trim();
		
		SearchControls controls = new SearchControls();
		controls.setReturningAttributes(attrToReturn);
		
		if (scope.equalsIgnoreCase("base")) {
			controls.setSearchScope(SearchControls.OBJECT_SCOPE);
		}
		if (scope.equalsIgnoreCase("one")) {
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		}
		if (scope.equalsIgnoreCase("sub")) {
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		}
		
		try {
			for (NamingEnumeration ne = dirctx.search(base, searchFilter, controls); ne.hasMore();) {
				try {
					SearchResult sr = (SearchResult)ne.next();
					Attributes attrs = sr.getAttributes();
					for (NamingEnumeration ne2 = attrs.getAll(); ne2.hasMore(); ) {
						Attribute attr = (Attribute)ne2.next();
						for (NamingEnumeration ne3 = attr.getAll(); ne3.hasMore(); ) {
							results.addElement((String)ne3.next());
						}
					}
				}
				catch (Exception e) {
					IDSTrace.logError(e);
					throw new ReplicationException(e);
				}
			}
		}
		catch (Exception e) {
			// Only the exception's text is traced here, whereas the other handlers pass the
			// exception itself.
			IDSTrace.logError(e.toString());
			return results;
		}
		return results;
	}
	
	/**
	 * Creates a supplier entry under cn=configuration with two object classes, taking the cn from
	 * the credentials RDN minus "cn=". The replica subtree and bind DN must be set, since toString
	 * is called on them without a null check, while an empty password leaves ibm-slapdMasterPW
	 * out.
	 */
	public void addSupplierCredentials(SupplierCredentials suppcred) {
		Name dn = checkDN(suppcred.getCredentialsName() + ",cn=configuration");
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-slapdConfigEntry");
		objAttribute.add("ibm-slapdSupplier");
		attrs.put(objAttribute);
		
		Attribute suppcredentialsName = new BasicAttribute("cn");
		suppcredentialsName.add(suppcred.getCredentialsName().trim().substring(3));
		attrs.put(suppcredentialsName);
		
		Attribute replicaSubtree = new BasicAttribute("ibm-slapdReplicaSubtree");
		replicaSubtree.add(suppcred.getReplicaSubtree().toString());
		attrs.put(replicaSubtree);
		
		Attribute masterDN = new BasicAttribute("ibm-slapdMasterDN");
		masterDN.add(suppcred.getBindDN().toString());
		attrs.put(masterDN);
		
		if(!suppcred.getBindPassword().equalsIgnoreCase("")) {
			Attribute masterPW = new BasicAttribute("ibm-slapdMasterPW");
			masterPW.add(suppcred.getBindPassword());
			attrs.put(masterPW);
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Replaces the subtree and the bind DN. The password is replaced with the given value or, when
	 * it is empty, with no values, which deletes the stored password.
	 */
	public void editSupplierCredentials(SupplierCredentials suppcred) {
		Name dn = checkDN(suppcred.getCredentialsName() + ",cn=configuration");
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute replicaSubtree = new BasicAttribute("ibm-slapdReplicaSubtree");
		replicaSubtree.add(suppcred.getReplicaSubtree().toString());
		attrs.put(replicaSubtree);
		
		Attribute masterDN = new BasicAttribute("ibm-slapdMasterDN");
		masterDN.add(suppcred.getBindDN().toString());
		attrs.put(masterDN);
		
		if (!suppcred.getBindPassword().equalsIgnoreCase("")) {
			Attribute masterPW = new BasicAttribute("ibm-slapdMasterPW");
			masterPW.add(suppcred.getBindPassword());
			attrs.put(masterPW);
		}
		else {
			Attribute masterPW = new BasicAttribute("ibm-slapdMasterPW");
			attrs.put(masterPW);
		}
		//modifyAttributes
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Only the credentials name of the object is used to build the DN.
	 */
	public void deleteSupplierCredentials(SupplierCredentials cred) {
		Name dn = checkDN(cred.getCredentialsName() + ",cn=configuration");
		destroy(dn);
	}
	
	/**
	 * Works like supplier credentials but with the ibm-slapdReplication class; the referral, bind
	 * DN and password are each optional and are left out when empty or null.
	 */
	public void addMasterCredentials(MasterCredentials masterCred) {
		Name dn = checkDN(masterCred.getCredentialsName() + ",cn=configuration");
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-slapdConfigEntry");
		objAttribute.add("ibm-slapdReplication");
		attrs.put(objAttribute);
		
		Attribute masterCredentialsName = new BasicAttribute("cn");
		masterCredentialsName.add(masterCred.getCredentialsName().trim().substring(3));
		attrs.put(masterCredentialsName);
		
		if (!masterCred.getMasterReferral().equalsIgnoreCase("")) {
			Attribute masterReferral = new BasicAttribute("ibm-slapdMasterReferral");
			masterReferral.add(masterCred.getMasterReferral());
			attrs.put(masterReferral);
		}
		
		if (masterCred.getBindDN() != null) {
			Attribute masterDN = new BasicAttribute("ibm-slapdMasterDN");
			masterDN.add(masterCred.getBindDN().toString());
			attrs.put(masterDN);
		}
		
		if (!masterCred.getBindPassword().equalsIgnoreCase("")) {
			Attribute masterPW = new BasicAttribute("ibm-slapdMasterPW");
			masterPW.add(masterCred.getBindPassword());
			attrs.put(masterPW);
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Replaces all three attributes; an empty referral or password and a null bind DN turn into
	 * valueless replaces, which remove them.
	 */
	public void editMasterCredentials(MasterCredentials masterCred) {
		Name dn = checkDN(masterCred.getCredentialsName() + ",cn=configuration");
		BasicAttributes attrs = new BasicAttributes(true);
		
		if (!masterCred.getMasterReferral().equalsIgnoreCase("")) {
			Attribute masterReferral = new BasicAttribute("ibm-slapdMasterReferral");
			masterReferral.add(masterCred.getMasterReferral());
			attrs.put(masterReferral);
		}
		else {
			Attribute masterReferral = new BasicAttribute("ibm-slapdMasterReferral");
			attrs.put(masterReferral);
		}
		
		if(masterCred.getBindDN() != null) {
			Attribute masterDN = new BasicAttribute("ibm-slapdMasterDN");
			masterDN.add(masterCred.getBindDN().toString());
			attrs.put(masterDN);
		}
		else {
			Attribute masterDN = new BasicAttribute("ibm-slapdMasterDN");
			attrs.put(masterDN);
		}
		
		if(!masterCred.getBindPassword().equalsIgnoreCase("")) {
			Attribute masterPW = new BasicAttribute("ibm-slapdMasterPW");
			masterPW.add(masterCred.getBindPassword());
			attrs.put(masterPW);
		}
		else {
			Attribute masterPW = new BasicAttribute("ibm-slapdMasterPW");
			attrs.put(masterPW);
		}
		
		modifyAttributes(dn, attrs);
	}
	
	public void deleteMasterCredentials(MasterCredentials cred) {
		Name dn = checkDN(cred.getCredentialsName() + ",cn=configuration");
		destroy(dn);
	}
	
	/**
	 * Decodes bytes in the modified UTF-8 form that DataInputStream.readUTF reads, by putting a
	 * two-byte big-endian length in front of the data and reading it back. For five data bytes the
	 * prefix is 0x00, 0x05. Malformed input throws UTFDataFormatException, which
	 * getCredentialObject catches to fall back to plain byte decoding.
	 */
	public String UTFstring(byte[] data) throws IOException {
	   byte[] lenBytes = new byte[2];
	   // The high byte of the length goes first, as readUTF expects; only the low 16 bits of the
	   // length are kept, so the count covers lengths up to 65535.
	   lenBytes[0] = (byte) (( data.length & 0xff00 )>>8);
	   lenBytes[1] = (byte) ( data.length & 0xff );
	   byte[] newData = new byte[ lenBytes.length + data.length];
	   System.arraycopy(lenBytes, 0, newData, 0, lenBytes.length);
	   System.arraycopy(data, 0, newData, lenBytes.length, data.length);
	   ByteArrayInputStream ba = new ByteArrayInputStream(newData);
	   DataInputStream da = new DataInputStream(ba);
	   return da.readUTF();
	}	
	
//	CREDENTIALS
	
	public void addCredentialsSimple(CredentialsSimple credSim, String replicaGroup) {
		// Creates simple credentials directly under the given parent DN. The bind DN and the
		// credentials are always written, so both must be set, while the description is optional.
		Name dn = checkDN(credSim.getCredentialsName() + "," + replicaGroup);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicationCredentials");
		objAttribute.add("ibm-replicationCredentialsSimple");
		attrs.put(objAttribute);
		
		Attribute credentialsName = new BasicAttribute("cn");
		credentialsName.add(credSim.getCredentialsName().trim().substring(3));
		attrs.put(credentialsName);
		
		Attribute replicaBindDN = new BasicAttribute("replicaBindDN");
		replicaBindDN.add(credSim.getReplicaBindDN().toString());
		attrs.put(replicaBindDN);
		
		Attribute replicaCredentials = new BasicAttribute("replicaCredentials");
		String repCred = credSim.getReplicaCredentials();
		// The credentials go in as a plain string; getCredentialObject handles them coming back
		// either as a String or as bytes.
		replicaCredentials.add(repCred);
		attrs.put(replicaCredentials);
		
		if (!credSim.getCredentialsDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(credSim.getCredentialsDescription());
			attrs.put(description);
		}
		//bind
		bind(dn, attrs);
	}
	
	public void deleteAgreement(String agreement) {
		// Each of the three delete methods takes a full DN string and removes exactly that entry.
		Name dn = checkDN(agreement);
		destroy(dn);
	}
	
	public void deleteSubentry(String subentry) {
		Name dn = checkDN(subentry);
		destroy(dn);
	}
	
	public void deleteGroup(String group) {
		Name dn = checkDN(group);
		destroy(dn);
	}
	
	/**
	 * Edits an agreement in one replace request. Description, schedule DN and excluded
	 * capabilities are cleared when absent; consumer ID and credentials DN are only replaced,
	 * never cleared; and the URL is always replaced, so it must be non-null.
	 */
	public void editAgreement(ReplicationAgreement agreement, String agreementDN) {
		Name dn = checkDN(agreementDN);
		BasicAttributes attrs = new BasicAttributes(true);
		
		//description
		if(agreement.getAgreementDescription() != null) {
			// Only the first element of the description Vector counts here, as in addAgreement.
			if(!((String)agreement.getAgreementDescription().elementAt(0)).equalsIgnoreCase("")) {
				Attribute description = new BasicAttribute("description");
				description.add((String)agreement.getAgreementDescription().elementAt(0));
				attrs.put(description);
			}
			else {
				// a cleared description removes it
				attrs.put(new BasicAttribute("description"));
			}
		}
		else {
			Attribute description = new BasicAttribute("description");
			attrs.put(description);
		}
		
		//scheduleDN
		if (agreement.getReplicaScheduleDN() != null) {
			Attribute schedDN = new BasicAttribute("ibm-replicaScheduleDN");
			schedDN.add(agreement.getReplicaScheduleDN().toString());
			attrs.put(schedDN);
		}
		else {
			Attribute schedDN = new BasicAttribute("ibm-replicaScheduleDN");
			attrs.put(schedDN);
		}
		
		//ConsumerID
		if (!agreement.getReplicaConsumerId().equalsIgnoreCase("")) {
			Attribute consumerID = new BasicAttribute("ibm-replicaConsumerId");
			consumerID.add(agreement.getReplicaConsumerId());
			attrs.put(consumerID);
		}
		
		//CredentialsDN
		if (agreement.getReplicaCredentialsDN() != null) {
			Attribute credDN = new BasicAttribute("ibm-replicaCredentialsDN");
			credDN.add(agreement.getReplicaCredentialsDN().toString());
			attrs.put(credDN);
		}
		
		//Excluded Cap
		if (agreement.getExcludedCapability() != null) {
			Attribute exclCap = new BasicAttribute("ibm-replicationExcludedCapability");
			Enumeration exCap = agreement.getExcludedCapability().elements();
			while(exCap.hasMoreElements()) {
				String value = (String)exCap.nextElement();
				exclCap.add(value);
			}
			attrs.put(exclCap);
		}
		else {
			Attribute exclCap = new BasicAttribute("ibm-replicationExcludedCapability");
			attrs.put(exclCap);
		}
		
		//ReplicaURL
		Attribute repURL = new BasicAttribute("ibm-replicaURL");
		repURL.add(agreement.getReplicaURL());
		attrs.put(repURL);
		
		//modifyattributes
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Replaces the bind DN and the credentials without checks, so both must be set, and clears the
	 * description when it is empty.
	 */
	public void editCredentialsSimple(CredentialsSimple cred, String group) {
		Name dn = checkDN(cred.getCredentialsName() + "," + group);
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute replicaBindDN = new BasicAttribute("replicaBindDN");
		replicaBindDN.add(cred.getReplicaBindDN().toString());
		attrs.put(replicaBindDN);
		
		Attribute replicaCredentials = new BasicAttribute("replicaCredentials");
		replicaCredentials.add(cred.getReplicaCredentials());
		attrs.put(replicaCredentials);
		
		if (!cred.getCredentialsDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(cred.getCredentialsDescription());
			attrs.put(description);
		}
		else {
			Attribute description = new BasicAttribute("description");
			attrs.put(description);
		}
		//modifyAttributes
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Kerberos credentials differ from simple ones in that the bind DN and credentials are
	 * optional: a null DN or empty credentials leave the attribute out.
	 */
	public void addCredentialsKerberos(CredentialsKerberos credKer, String replicaGroup) {
		Name dn = checkDN(credKer.getCredentialsName() + "," + replicaGroup);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicationCredentials");
		objAttribute.add("ibm-replicationCredentialsKerberos");
		attrs.put(objAttribute);
		
		Attribute credentialsName = new BasicAttribute("cn");
		credentialsName.add(credKer.getCredentialsName().trim().substring(3));
		attrs.put(credentialsName);
		
		if (credKer.getReplicaBindDN() != null) {
			Attribute replicaBindDN = new BasicAttribute("replicaBindDN");
			replicaBindDN.add(credKer.getReplicaBindDN().toString());
			attrs.put(replicaBindDN);
		}
		
		if (!credKer.getReplicaCredentials().equalsIgnoreCase("")) {
			Attribute replicaCredentials = new BasicAttribute("replicaCredentials");
			String repCred = credKer.getReplicaCredentials();
			replicaCredentials.add(repCred);
			attrs.put(replicaCredentials);
		}
		
		if (!credKer.getCredentialsDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(credKer.getCredentialsDescription());
			attrs.put(description);
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Replaces every attribute; a null bind DN or empty credentials or description turn into
	 * valueless replaces, which remove them.
	 */
	public void editCredentialsKerberos(CredentialsKerberos cred, String group) {
		Name dn = checkDN(cred.getCredentialsName() + "," + group);
		BasicAttributes attrs = new BasicAttributes(true);
		
		if (cred.getReplicaBindDN() != null) {
			Attribute replicaBindDN = new BasicAttribute("replicaBindDN");
			replicaBindDN.add(cred.getReplicaBindDN().toString());
			attrs.put(replicaBindDN);
		}
		else {
			Attribute replicaBindDN = new BasicAttribute("replicaBindDN");
			attrs.put(replicaBindDN);
		}
		
		if (!cred.getReplicaCredentials().equalsIgnoreCase("")) {
			Attribute replicaCredentials = new BasicAttribute("replicaCredentials");
			replicaCredentials.add(cred.getReplicaCredentials());
			attrs.put(replicaCredentials);
		}
		else {
			Attribute replicaCredentials = new BasicAttribute("replicaCredentials");
			attrs.put(replicaCredentials);
		}
		
		if (!cred.getCredentialsDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(cred.getCredentialsDescription());
			attrs.put(description);
		}
		else {
			Attribute description = new BasicAttribute("description");
			attrs.put(description);
		}
		//modifyAttributes
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * External credentials store a key file, key label and key password, each written only when
	 * non-empty, under the same pair of object classes pattern as the other credential kinds.
	 */
	public void addCredentialsExternal(CredentialsExternal credExt, String replicaGroup) {
		Name dn = checkDN(credExt.getCredentialsName() + "," + replicaGroup);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("ibm-replicationCredentials");
		objAttribute.add("ibm-replicationCredentialsExternal");
		attrs.put(objAttribute);
		
		Attribute credentialsName = new BasicAttribute("cn");
		credentialsName.add(credExt.getCredentialsName().trim().substring(3));
		attrs.put(credentialsName);
		
		if (!credExt.getKeyFile().equalsIgnoreCase("")) {
			Attribute keyfile = new BasicAttribute("ibm-replicaKeyfile");
			keyfile.add(credExt.getKeyFile());
			attrs.put(keyfile);
		}
		
		if (!credExt.getKeyLabel().equalsIgnoreCase("")) {
			Attribute keyLabel = new BasicAttribute("ibm-replicaKeylabel");
			keyLabel.add(credExt.getKeyLabel());
			attrs.put(keyLabel);
		}
		
		if (!credExt.getKeyPassword().equalsIgnoreCase("")) {
			Attribute keyPassword = new BasicAttribute("ibm-replicaKeypwd");
			keyPassword.add(credExt.getKeyPassword());
			attrs.put(keyPassword);
		}
		
		if (!credExt.getCredentialsDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(credExt.getCredentialsDescription());
			attrs.put(description);
		}
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Replaces all four attributes, and each empty field removes its attribute, so afterwards
	 * these attributes hold exactly the model's non-empty fields.
	 */
	public void editCredentialsExternal(CredentialsExternal cred, String group) {
		Name dn = checkDN(cred.getCredentialsName() + "," + group);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		if (!cred.getKeyFile().equalsIgnoreCase("")) {
			Attribute keyfile = new BasicAttribute("ibm-replicaKeyfile");
			keyfile.add(cred.getKeyFile());
			attrs.put(keyfile);
		}
		else {
			Attribute keyfile = new BasicAttribute("ibm-replicaKeyfile");
			attrs.put(keyfile);
		}
		
		if (!cred.getKeyLabel().equalsIgnoreCase("")) {
			Attribute keyLabel = new BasicAttribute("ibm-replicaKeylabel");
			keyLabel.add(cred.getKeyLabel());
			attrs.put(keyLabel);
		}
		else {
			Attribute keyLabel = new BasicAttribute("ibm-replicaKeylabel");
			attrs.put(keyLabel);
		}
		
		if (!cred.getKeyPassword().equalsIgnoreCase("")) {
			Attribute keyPassword = new BasicAttribute("ibm-replicaKeypwd");
			keyPassword.add(cred.getKeyPassword());
			attrs.put(keyPassword);
		}
		else {
			Attribute keyPassword = new BasicAttribute("ibm-replicaKeypwd");
			attrs.put(keyPassword);
		}
		
		if (!cred.getCredentialsDescription().equalsIgnoreCase("")) {
			Attribute description = new BasicAttribute("description");
			description.add(cred.getCredentialsDescription());
			attrs.put(description);
		}
		else {
			Attribute description = new BasicAttribute("description");
			attrs.put(description);
		}
		//modifyAttributes
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Creates a container entry at the given DN whose cn value is always "replication", whatever
	 * the DN string holds.
	 */
	public void addReplicationContainer(String container) {
		Name dn = checkDN(container);
		
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute objAttribute = new BasicAttribute("objectclass");
		objAttribute.add("container");
		attrs.put(objAttribute);
		
		Attribute cn = new BasicAttribute("cn");
		cn.add("replication");
		attrs.put(cn);
		
		//bind
		bind(dn, attrs);
	}
	
	/**
	 * Runs a one-level search for credential entries, using a substring filter on objectclass, and
	 * returns each RDN with its first three characters dropped, e.g. "cn=cred1" becomes "cred1".
	 */
	public Vector getExistingCredentials(String container) {
		Vector results = new Vector();
		String searchBase = container.trim();
		String searchFilter = "(objectclass=ibm-replicationCredentials*)";
		
		Vector newResult = customSearch(searchBase, searchFilter, "one", false);
		Enumeration elements = newResult.elements();
		while (elements.hasMoreElements()) {
			String element = (String)elements.nextElement();
			String credName = element.substring(3);
			results.addElement(credName);
		}
		return results;
	}
	
	/**
	 * Returns true when the subentry has a child of class ibm-replicaGroup whose ibm-replicaGroup
	 * value is "default". A failed search also gives false, because customSearch then returns an
	 * empty list.
	 */
	public boolean checkDefaultGroup(String subentry) {
		boolean isThere = false;
		Vector newResult = customSearch(subentry, "(&(objectclass=ibm-replicaGroup)(ibm-replicaGroup=default))", "one", false);
		if (!(newResult.isEmpty())) {
			isThere = true;
		}
		else {
			isThere = false;
		}
		return isThere;
	}
	
	/**
	 * Takes a bare credentials name and puts "cn=" back in front, matching the names that
	 * getExistingCredentials returns.
	 */
	public void deleteCredential(String cred, String group) {
		Name dn = checkDN("cn=" + cred + "," + group);
		destroy(dn);
	}
	
	/**
	 * Shows a two-button message through TaskMessage and returns true only when invoke returns 0;
	 * any other result counts as not confirmed. The cancel label is also passed as the last
	 * constructor argument.
	 */
	public boolean getConfirmation(String strOKButton, String strCancelButton, String strMessage, UserTaskManager utm) {
		boolean bConfirmed = false;
		String[] strButtons = new String[2];
		strButtons[0] = strOKButton;
		strButtons[1] = strCancelButton;
		TaskMessage tm = new TaskMessage(utm, strMessage,	4, strButtons, strButtons[1]);
				
		int yesNo = tm.invoke();
		if (yesNo == 0) {
			// yes
			bConfirmed = true;
		}
		else {
			bConfirmed = false;
		}
		return bConfirmed;
	}
	
	/**
	 * Works like getConfirmation but with one button, and the result of invoke is ignored.
	 */
	public void giveMessage(String strOKButton, String strMessage, UserTaskManager utm) {
		String[] strButtons = new String[1];
		strButtons[0] = strOKButton;
		TaskMessage tm = new TaskMessage(utm, strMessage, 2, strButtons, strButtons[0]);
		
		tm.invoke();
	}
	
	/**
	 * Reads ibm-replicationIsQuiesced from the given entry and compares it case-insensitively with
	 * "TRUE". If the entry lacks the attribute, attrs.get returns null and the call on it ends in
	 * a ReplicationException rather than false.
	 */
	public boolean checkQuiesced(String server) {
		boolean isQuiesced = false;
		Attributes attrs;
		try {
			String[] attributesToReturn = { "ibm-replicationIsQuiesced" };
			attrs = dirctx.getAttributes(server, attributesToReturn);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			Attribute attr = attrs.get("ibm-replicationIsQuiesced");
			String value = (String)attr.get();
			if (value.equalsIgnoreCase("TRUE")) {
				isQuiesced = true;
			}
			else {
				isQuiesced = false;
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		return isQuiesced;
	}
	
	/**
	 * Uses the same pattern as checkQuiesced for ibm-replicationThisServerIsMaster: true only for
	 * "TRUE" in any case, false for any other value, and a ReplicationException when the attribute
	 * is missing.
	 */
	public boolean getRole(String base) {
		boolean isMaster = false;
		Attributes attrs;
		try {
			String[] attributesToReturn = { "ibm-replicationThisServerIsMaster" };
			attrs = dirctx.getAttributes(base, attributesToReturn);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			Attribute attr = attrs.get("ibm-replicationThisServerIsMaster");
			String value = (String)attr.get();
			if (value.equalsIgnoreCase("TRUE")) {
				isMaster = true;
			}
			else {
				isMaster = false;
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		return isMaster;
	}
	
	/**
	 * Finds, by a subtree search under base, the entries whose ibm-replicaserverid equals this
	 * server's ID, and takes the first full DN. It then looks for any ibm-replicagateway entry at
	 * or below that DN. Only the first match is examined, and a server with no matching subentry
	 * or no gateway entry below it is not a gateway.
	 */
	public boolean isServerGateway(String base) {
		String serverID = getServerID();
		Vector serverSubentries = customSearch(base, "ibm-replicaserverid=" + serverID, "sub", true);
		if (serverSubentries.isEmpty()) {
			return false; //not a gateway
		}
		Vector serverGateways = customSearch(serverSubentries.elementAt(0).toString(), "objectclass=ibm-replicagateway", "sub", false);
		if (serverGateways.isEmpty()) {
			return false; //not a gateway obviously
		}
		return true; //it is a server gateway
	}
	
	/**
	 * Loads the credentials entry at the given DN and returns a CredentialsSimple,
	 * CredentialsKerberos or CredentialsExternal filled from its attributes, chosen by object
	 * class in that order, or null for any other class. The cn is stored with "cn=" back in front,
	 * undoing the cut the add methods make, so the object can go straight into the edit methods.
	 */
	public Object getCredentialObject(String cred) {
		Vector objClass = new Vector();
		Attributes attrs;
		try {
			attrs = dirctx.getAttributes(cred);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			// Object class values are collected first so the type can be chosen before any other
			// attribute is read; an entry without objectclass ends in ReplicationException.
			for (NamingEnumeration ne2 = attrs.get("objectclass").getAll(); ne2.hasMore(); ) {
				objClass.addElement((String)ne2.next());
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			if (objClass.contains("ibm-replicationCredentialsSimple")) {
				//credential simple
				CredentialsSimple credSim = new CredentialsSimple();
				// Each attribute ID is matched case-insensitively and copied into its setter, and
				// IDs not listed here are ignored.
				for (NamingEnumeration ne3 = attrs.getAll(); ne3.hasMore(); ) {
					Attribute attr = (Attribute)ne3.next();
					String attrName = attr.getID().trim();
					if (attrName.equalsIgnoreCase("cn")) {
						String cn = (String)attr.get();
						cn = "cn=" + cn;
						credSim.setCredentialsName(cn);
					}
					else if (attrName.equalsIgnoreCase("replicaBindDN")) {
						String bindDN = (String)attr.get();
						credSim.setReplicaBindDN(new CompositeName(bindDN));
					}
					else if (attrName.equalsIgnoreCase("replicaCredentials")) {
						// the value may come back as a String or as raw bytes
						Object value = attr.get();
						byte[] repCredsInBytes;
						// Comparing the class name tells a String value apart from anything else,
						// which is taken to be a byte array; getBytes uses the platform default
						// charset.
						if (value.getClass().getName().equals("java.lang.String")) {
							repCredsInBytes = ((String)value).getBytes();
						}
						else {
							repCredsInBytes = (byte[])value;
						}
						try {
							//replicacreds are in utf8
							String replicaCred = UTFstring(repCredsInBytes);
							credSim.setReplicaCredentials(replicaCred);
						}
						catch (Exception e) {
							String replicaCred = new String(repCredsInBytes);
							credSim.setReplicaCredentials(replicaCred);
						}
					}
					else if (attrName.equalsIgnoreCase("description")) {
						String desc = (String)attr.get();
						credSim.setCredentialsDescription(desc);
					}
				}
				return credSim;
			}
			else if (objClass.contains("ibm-replicationCredentialsKerberos")) {
				//credentials kerberos
				CredentialsKerberos credKer = new CredentialsKerberos();
				for (NamingEnumeration ne4 = attrs.getAll(); ne4.hasMore(); ) {
					Attribute attr = (Attribute)ne4.next();
					String attrName = attr.getID().trim();
					if (attrName.equalsIgnoreCase("cn")) {
						String cn = (String)attr.get();
						cn = "cn=" + cn;
						credKer.setCredentialsName(cn);
					}
					else if (attrName.equalsIgnoreCase("replicaBindDN")) {
						String bindDN = (String)attr.get();
						credKer.setReplicaBindDN(new CompositeName(bindDN));
					}
					else if (attrName.equalsIgnoreCase("replicaCredentials")) {
						// the value may come back as a String or as raw bytes
						Object value = attr.get();
						byte[] repCredsInBytes;
						if (value.getClass().getName().equals("java.lang.String")) {
							repCredsInBytes = ((String)value).getBytes();
						}
						else {
							repCredsInBytes = (byte[])value;
						}
						// Uses the same decoding as for simple credentials, with the result set
						// once after the try.
						String replicaCred;
						try {
							//replicacreds are in utf8
							replicaCred = UTFstring(repCredsInBytes);
							
						}
						catch (Exception e) {
							replicaCred = new String(repCredsInBytes);
							
						}
						credKer.setReplicaCredentials(replicaCred);
					}
					else if (attrName.equalsIgnoreCase("description")) {
						String desc = (String)attr.get();
						credKer.setCredentialsDescription(desc);
					}
				}
				return credKer;
			}
			else if (objClass.contains("ibm-replicationCredentialsExternal")) {
				//credentials external
				CredentialsExternal credExt = new CredentialsExternal();
				// Each attribute is matched by its ID, ignoring case, and copied into the matching
				// setter; other IDs are skipped.
				for (NamingEnumeration ne5 = attrs.getAll(); ne5.hasMore(); ) {
					Attribute attr = (Attribute)ne5.next();
					String attrName = attr.getID().trim();
					if (attrName.equalsIgnoreCase("cn")) {
						String cn = (String)attr.get();
						cn = "cn=" + cn;
						credExt.setCredentialsName(cn);
					}
					if (attrName.equalsIgnoreCase("ibm-replicaKeyfile")) {
						String keyFile = (String)attr.get();
						credExt.setKeyFile(keyFile);
					}
					if (attrName.equalsIgnoreCase("ibm-replicaKeypwd")) {
						String keyPW = (String)attr.get();
						credExt.setKeyPassword(keyPW);
					}
					if (attrName.equalsIgnoreCase("ibm-replicaKeylabel")) {
						String keyLabel = (String)attr.get();
						credExt.setKeyLabel(keyLabel);
					}
					else if (attrName.equalsIgnoreCase("description")) {
						String desc = (String)attr.get();
						credExt.setCredentialsDescription(desc);
					}	
				}
				return credExt;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * Reads ibm-enabledcapabilities from another host's root DSE over a connection of its own. The
	 * context is closed in finally right after the read, whether it succeeds or not, and a missing
	 * attribute gives an empty Vector.
	 */
	public Vector getEnabledCapFromDSE(String host) {
		Vector results = new Vector();
		String[] attrs = { "ibm-enabledcapabilities" };
		String base = "";
		Attributes attributes;
		//open a new connection, closed again once the root DSE is read
		IDSLDAPConnect connect = new IDSLDAPConnect("", "", host);
		DirContext ctx = null;
		try {
			ctx = connect.getDirCtx();
			attributes = ctx.getAttributes(base, attrs);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		finally {
			close(ctx);
		}
		try {
			Attribute attr = attributes.get("ibm-enabledcapabilities");
			if (attr!=null) {
				try {
					for (NamingEnumeration ne = attr.getAll(); ne.hasMore(); ) {
						results.addElement((String)ne.next());
					}
				}
				catch (Exception e) {
					IDSTrace.logError(e);
					throw new ReplicationException(e);
				}
			}
			return results;
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		
	}
	
	/**
	 * Makes two base-scope reads: first the context entry's ibm-capabilitiessubentry value, used
	 * as the DN of the next search, then that entry's ibm-enabledcapabilities values. The result
	 * is empty if the subtree is not a replication context, lacks that attribute or the search
	 * fails. Only the first subentry DN is used.
	 */
	public Vector getEnabledCapFromSubtree(String subtree) {
		Vector results = new Vector();
		Vector subentry = specificSearch(subtree, "(objectclass=ibm-replicationContext)", "base", "ibm-capabilitiessubentry");
		if (!subentry.isEmpty()) {
			Vector capabilities = specificSearch((String)subentry.elementAt(0), "(objectclass=ibmCapabilitiesSubentry)",
					"base", "ibm-enabledcapabilities");
			Enumeration capab = capabilities.elements();
			while(capab.hasMoreElements()) {
				results.addElement((String)capab.nextElement());
			}
			return results;
		}
		else return results;
	}
	
	/**
	 * Reads ibm-slapdMaxPendingChangesDisplayed from cn=configuration and parses it as a decimal
	 * int. A missing attribute gives 0, and a non-numeric value throws NumberFormatException,
	 * which is rethrown as ReplicationException.
	 */
	public int getMaxPendingChanges() {
		String base = "cn=configuration";
		Attributes attrs;
		try {
			String[] attributesToReturn = { "ibm-slapdMaxPendingChangesDisplayed" };
			attrs = dirctx.getAttributes(base, attributesToReturn);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			Attribute attr = attrs.get("ibm-slapdMaxPendingChangesDisplayed");
			if(attr != null)
				return Integer.parseInt((String)attr.get());
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		return 0;
	}
	
	/**
	 * Writes the number in decimal, e.g. 250 becomes "250", and replaces the old value; there is
	 * no range check, so negative numbers are written too.
	 */
	public void setMaxPendingChanges(int maxPendingChanges) {
		Name dn = checkDN("cn=configuration");
		BasicAttributes attrs = new BasicAttributes(true);
		
		Attribute slapdMaxPendingChangesDisplayed = new BasicAttribute("ibm-slapdMaxPendingChangesDisplayed");
		String maxChanges = Integer.toString(maxPendingChanges);
		slapdMaxPendingChangesDisplayed.add(maxChanges);
		attrs.put(slapdMaxPendingChangesDisplayed);
		
		//modifyAttributes
		modifyAttributes(dn, attrs);
	}
	
	/**
	 * Both changes go in one modify request, and LDAP applies them in array order. The referral
	 * URL is removed first, by a replace with no values, then the ibm-replicationContext value is
	 * taken off objectclass, and the entry itself stays in place.
	 */
	public void removeAuxClass(String replicaContext) {
		Name dn = checkDN(replicaContext);
		ModificationItem[] mods = new ModificationItem[2];
		
		Attribute attr = new BasicAttribute("ibm-replicaReferralURL");
		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
		
		// The two-argument constructor gives an attribute with that single value, so
		// REMOVE_ATTRIBUTE deletes only this class value, not the whole objectclass attribute.
		Attribute objectclass = new BasicAttribute("objectclass", "ibm-replicationContext");
		mods[1] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, objectclass);
		
		deleteAux(dn, mods);
		
	}
	
	/**
	 * Takes only the ibm-replicaGateway class value off the entry, the reverse of
	 * addReplicaGateway; the entry and its other attributes stay.
	 */
	public void removeReplicaGateway(String gateway) {
		Name dn = checkDN(gateway);
		ModificationItem[] mods = new ModificationItem[1];
		
		Attribute objectclass = new BasicAttribute("objectclass", "ibm-replicaGateway");
		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, objectclass);
		
		deleteAux(dn, mods);
	}
	
	/**
	 * Turns a DN string into a Name with the root context's parser, so each write works on a
	 * parsed DN; a malformed string fails here, before anything is sent, as ReplicationException.
	 */
	private Name checkDN(String dn) {
		  
		NameParser tmpnp = null;
		Name name;
		try {
			tmpnp = dirctx.getNameParser("");
			name = tmpnp.parse(dn);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		return name;
	}
	
	// attribute values may hold passwords, so only the attribute IDs are traced
	private String attributeIDs(Attributes attrs) {
		// Joins the IDs with ", ", e.g. "objectclass, cn, replicaCredentials".
		StringBuffer ids = new StringBuffer();
		for (Enumeration e = attrs.getIDs(); e.hasMoreElements(); ) {
			if (ids.length() > 0) {
				ids.append(", ");
			}
			ids.append(e.nextElement());
		}
		return ids.toString();
	}
	
	/**
	 * Creates a new entry holding exactly these attributes; with null as the object only the
	 * attributes are stored. A DN that already exists makes bind fail, and that surfaces as
	 * ReplicationException.
	 */
	private void bind(Name dn, BasicAttributes attrs) {
		try {
			IDSTrace.logInformation(dn.toString() + " : " + attributeIDs(attrs));
			dirctx.bind(dn, null, attrs);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * Closes a context of its own connection; a failure to close is only logged.
	 */
	private void close(DirContext ctx) {
		// A null context, left behind when opening the connection failed, is skipped.
		if (ctx != null) {
			try {
				ctx.close();
			}
			catch (Exception e) {
				IDSTrace.logError(e);
			}
		}
	}
	
	/**
	 * Applies REPLACE_ATTRIBUTE to every attribute in the set. An attribute with values overwrites
	 * all old values, and one without values removes the attribute, which the edit methods use to
	 * clear fields.
	 */
	private void modifyAttributes(Name dn, BasicAttributes attrs) {
		try {
			IDSTrace.logInformation(dn.toString() + " : " + attributeIDs(attrs));
			dirctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * An LDAP delete removes one entry, and the server refuses an entry that still has children,
	 * so entries such as agreements must be deleted before their parent.
	 */
	private void destroy(Name dn) {
		try {
			IDSTrace.logInformation("Deleting the entry : " + dn.toString());
			dirctx.destroySubcontext(dn);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	
	/**
	 * Unlike modifyAttributes, the items carry their own operations, so one request can mix
	 * replace and remove.
	 */
	private void deleteAux(Name dn, ModificationItem[] mods) {
		try {
			IDSTrace.logInformation(dn.toString() + " : " + mods);
			dirctx.modifyAttributes(dn, mods);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
	}
	/**
	 * Does a root DSE scan like getSuffixes, collecting every ibm-osregistrycontext value; the
	 * result is empty when the attribute is absent.
	 */
	public Vector getIBMOSRegistryContext() {
		Vector context = new Vector();
		String base = "";
		Attributes attrs;
		try {
			attrs = dirctx.getAttributes(base);
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		try {
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMore(); ) {
				Attribute attr = (Attribute)ne.next();
				if (attr.getID().trim().equalsIgnoreCase("ibm-osregistrycontext")) {
					try {
						for (NamingEnumeration values = attr.getAll(); values.hasMore(); ) {
							context.addElement((String)values.next());
						}
					}
					catch (Exception e) {
						IDSTrace.logError(e);
						throw new ReplicationException(e);
					}
				}
			}
		}
		catch (Exception e) {
			IDSTrace.logError(e);
			throw new ReplicationException(e);
		}
		return context;
	}
}
