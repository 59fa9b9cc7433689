package com.ibm.ldap.admin.replication.common;

/**
 * Unchecked exception for a failed directory operation of the replication tasks. It may wrap the
 * exception that caused it.
 */
public class ReplicationException extends RuntimeException {
	
	/** The wrapped exception, or this exception when nothing is wrapped. Never null. */
	private Exception actualException;
	
	public ReplicationException() {
		super();
		actualException = this;
	}
	
	public ReplicationException(String strMessage) {
		super(strMessage);
		actualException = this;
	}
	
	/**
	 * Wraps e and takes its message, so that getMessage() of a twice-wrapped exception still gives
	 * the first message.
	 */
	public ReplicationException(Exception e) {
		super(e.getMessage(), e);
		actualException = e;
	}
	
	/**
	 * Returns the wrapped exception, or this exception for the () and (String) forms.
	 */
	public Exception getActualException() {
		return actualException;
	}
}
