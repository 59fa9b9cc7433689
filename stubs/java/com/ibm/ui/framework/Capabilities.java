// Stand-in for the console UI framework's bean capabilities; every bean here returns null.
package com.ibm.ui.framework;

/**
 * What a bean supports. Nothing is asked of it.
 */
public interface Capabilities
{
}
