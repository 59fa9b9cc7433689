package com.ibm.ldap.admin.replication.common;

import javax.naming.ldap.BasicControl;

/**
 * Request control that asks the server to perform the operation as an administrative change
 * (OID 1.3.18.0.2.10.15, not critical, no value).
 */
public class ServerAdminControl extends BasicControl {
	
	public ServerAdminControl() {
		super("1.3.18.0.2.10.15");
	}
}
