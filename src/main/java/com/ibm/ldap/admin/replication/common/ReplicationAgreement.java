/*
 * Holds one replication agreement as a mutable record: its settings, its queue status and its
 * place in the topology tree, each filled through a setter and read back through a getter. Nothing
 * is validated or derived; every value is stored exactly as given. copyAGR moves the whole state
 * into another instance field by field, so two agreements can end up sharing the same Vector, Name
 * and tree-node objects. A fresh instance has zero counters, false flags, an empty pending-changes
 * Vector and null DNs.
 */
package com.ibm.ldap.admin.replication.common;

import java.util.Vector;

import javax.naming.Name;

/**
 * A replication agreement (an ibm-replicationAgreement entry below a supplier's subentry), with
 * its queue state and its place in the topology tree. Strings default to "" because callers
 * compare them unguarded; description and excluded capabilities stay null until set.
 */
public class ReplicationAgreement {
	
	private String m_sAgreementName = "";			// RDN, "cn=x"
	private String m_sReplicaConsumerId = "";
	private String m_sReplicaURL = "";
	/**
	 * Null until set, so a fresh agreement hands back null from its getter.
	 */
	private Name replicaCredentialsDN = null;
	private Name replicaScheduleDN = null;			// null: no schedule
	private Vector vecAgreementDescription = null;	// null: no description
	private Vector vecExcludedCapability = null;	// null: none excluded
	private boolean bReplicationOnHold = false;
	/**
	 * Both counters start at 0 and are stored unchecked, so a negative value passes through as
	 * given.
	 */
	private int iReplicationLastChangeId = 0;
	private int iReplicationPendingChangeCount = 0;
	private String m_sReplicationLastResult = "";
	private String m_sReplicationLastResultAdditional = "";
	private String m_sReplicationChangeLDIF = "";
	private String m_sReplicationLastActivationTime = "";
	private String m_sReplicationLastFinishTime = "";
	private String m_sReplicationNextTime = "";
	/**
	 * Starts as an empty Vector, not null, so a caller can add to it at once; description and
	 * excluded capabilities start null instead.
	 */
	private Vector vecReplicationPendingChanges = new Vector();
	private String m_sSearchDN = "";				// the agreement's DN, lower case
	private String m_sReplicationState = "";
	private String m_sFQAN = "";					// full DN of the agreement
	private String m_sTreeDisplay = "";
	/**
	 * Typed as Object, so any node type is accepted and stored here without a cast.
	 */
	private Object currentND = null;				// this agreement's tree node
	private Object parentND = null;					// the supplier's tree node
	private boolean bOKClicked = false;
	
	public String getAgreementName() {
		return m_sAgreementName;
	}
	
	public void setAgreementName(String str) {
		m_sAgreementName = str;
	}
	
	public String getReplicaConsumerId() {
		return m_sReplicaConsumerId;
	}
	
	public void setReplicaConsumerId(String str) {
		m_sReplicaConsumerId = str;
	}
	
	public String getReplicaURL() {
		return m_sReplicaURL;
	}
	
	public void setReplicaURL(String str) {
		m_sReplicaURL = str;
	}
	
	public Name getReplicaCredentialsDN() {
		return replicaCredentialsDN;
	}
	
	public void setReplicaCredentialsDN(Name dn) {
		replicaCredentialsDN = dn;
	}
	
	public Name getReplicaScheduleDN() {
		return replicaScheduleDN;
	}
	
	public void setReplicaScheduleDN(Name dn) {
		replicaScheduleDN = dn;
	}
	
	/**
	 * Hands back the stored Vector itself, so changes made through it show up in this agreement
	 * and in any agreement that copyAGR filled from it.
	 */
	public Vector getAgreementDescription() {
		return vecAgreementDescription;
	}
	
	public void setAgreementDescription(Vector vec) {
		vecAgreementDescription = vec;
	}
	
	public Vector getExcludedCapability() {
		return vecExcludedCapability;
	}
	
	public void setExcludedCapability(Vector vec) {
		vecExcludedCapability = vec;
	}
	
	public void setReplicationOnHold(boolean b) {
		bReplicationOnHold = b;
	}
	
	public int getReplicationLastChangeId() {
		return iReplicationLastChangeId;
	}
	
	public void setReplicationLastChangeId(int i) {
		iReplicationLastChangeId = i;
	}
	
	public int getReplicationPendingChangeCount() {
		return iReplicationPendingChangeCount;
	}
	
	public void setReplicationPendingChangeCount(int i) {
		iReplicationPendingChangeCount = i;
	}
	
	public String getReplicationLastResult() {
		return m_sReplicationLastResult;
	}
	
	public void setReplicationLastResult(String str) {
		m_sReplicationLastResult = str;
	}
	
	public String getReplicationLastResultAdditional() {
		return m_sReplicationLastResultAdditional;
	}
	
	public void setReplicationLastResultAdditional(String str) {
		m_sReplicationLastResultAdditional = str;
	}
	
	public String getReplicationChangeLDIF() {
		return m_sReplicationChangeLDIF;
	}
	
	public void setReplicationChangeLDIF(String str) {
		m_sReplicationChangeLDIF = str;
	}
	
	public String getReplicationLastActivationTime() {
		return m_sReplicationLastActivationTime;
	}
	
	public void setReplicationLastActivationTime(String str) {
		m_sReplicationLastActivationTime = str;
	}
	
	public String getReplicationLastFinishTime() {
		return m_sReplicationLastFinishTime;
	}
	
	public void setReplicationLastFinishTime(String str) {
		m_sReplicationLastFinishTime = str;
	}
	
	public String getReplicationNextTime() {
		return m_sReplicationNextTime;
	}
	
	public void setReplicationNextTime(String str) {
		m_sReplicationNextTime = str;
	}
	
	/**
	 * The live Vector is returned, so adding or removing changes through it alters this
	 * agreement's list directly.
	 */
	public Vector getReplicationPendingChanges() {
		return vecReplicationPendingChanges;
	}
	
	public void setReplicationPendingChanges(Vector vec) {
		vecReplicationPendingChanges = vec;
	}
	
	public String getSearchDN() {
		return m_sSearchDN;
	}
	
	public void setSearchDN(String str) {
		m_sSearchDN = str;
	}
	
	public String getReplicationState() {
		return m_sReplicationState;
	}
	
	public void setReplicationState(String str) {
		m_sReplicationState = str;
	}
	
	public String getFQAN() {
		return m_sFQAN;
	}
	
	public void setFQAN(String str) {
		m_sFQAN = str;
	}
	
	public String getTreeDisplay() {
		return m_sTreeDisplay;
	}
	
	public void setTreeDisplay(String str) {
		m_sTreeDisplay = str;
	}
	
	public Object getCurrentND() {
		return currentND;
	}
	
	public void setCurrentND(Object nd) {
		currentND = nd;
	}
	
	public Object getParentND() {
		return parentND;
	}
	
	public void setParentND(Object nd) {
		parentND = nd;
	}
	
	public boolean getOKClicked() {
		return bOKClicked;
	}
	
	public void setOKClicked(boolean b) {
		bOKClicked = b;
	}
	
	/**
	 * Copies every field of this agreement into dest (a shallow copy).
	 */
	public void copyAGR(ReplicationAgreement dest) {
		// Plain assignments reach dest's private fields because both objects are of this class. A
		// null dest throws NullPointerException here, before any field is copied. A field left out
		// of this list keeps dest's old value, so each new field needs its own line.
		dest.m_sAgreementName = m_sAgreementName;
		dest.m_sReplicaConsumerId = m_sReplicaConsumerId;
		dest.m_sReplicaURL = m_sReplicaURL;
		dest.replicaCredentialsDN = replicaCredentialsDN;
		dest.replicaScheduleDN = replicaScheduleDN;
		// Only the reference is copied, so both agreements share one Vector until one of them is
		// given a new one through a setter.
		dest.vecAgreementDescription = vecAgreementDescription;
		dest.vecExcludedCapability = vecExcludedCapability;
		dest.bReplicationOnHold = bReplicationOnHold;
		dest.iReplicationLastChangeId = iReplicationLastChangeId;
		dest.iReplicationPendingChangeCount = iReplicationPendingChangeCount;
		dest.m_sReplicationLastResult = m_sReplicationLastResult;
		dest.m_sReplicationLastResultAdditional = m_sReplicationLastResultAdditional;
		dest.m_sReplicationChangeLDIF = m_sReplicationChangeLDIF;
		dest.m_sReplicationLastActivationTime = m_sReplicationLastActivationTime;
		dest.m_sReplicationLastFinishTime = m_sReplicationLastFinishTime;
		dest.m_sReplicationNextTime = m_sReplicationNextTime;
		dest.vecReplicationPendingChanges = vecReplicationPendingChanges;
		dest.m_sSearchDN = m_sSearchDN;
		dest.m_sReplicationState = m_sReplicationState;
		dest.m_sFQAN = m_sFQAN;
		dest.m_sTreeDisplay = m_sTreeDisplay;
		// dest ends up pointing at the same tree nodes as this agreement, not at copies of them.
		dest.currentND = currentND;
		dest.parentND = parentND;
		// The flag is copied too, so dest reports whatever click state this agreement held.
		dest.bOKClicked = bOKClicked;
	}
}
