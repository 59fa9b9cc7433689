package com.ibm.ldap.utils;

/**
 * Locates console files. The replication code only holds a reference of this type.
 */
public class IDSFileLocator
{
}
