// Stand-in for the console UI framework's task manager: it runs a task (a panel, property sheet or
// wizard) as a window printed on the text console, and reads the user's commands one a line.
package com.ibm.ui.framework;

import com.ibm.aui.UserContext;
import com.ibm.ui.util.UtResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs one task of a panel definition: the file <resource with dots as slashes>.pdml on the class
 * path, whose top-level <panel>, <sheet> or <wizard> named after the task lists the elements
 * (text, number, check, list, combo, radio, table, tree, label, button, group). In sheets and
 * wizards the elements of each <panel> page are named "page.element". Captions come from the
 * bundle of the resource, key "<page-or-task>.<element>.TEXT" ("<task>.TEXT" for the window).
 * <p>
 * Bound elements are loaded from the bean's getters when invoke() starts and stored through its
 * setters on OK, by reflection on the bean property named by attribute="X" (else the element name).
 * <p>
 * Commands: show, set ELEMENT TEXT, select ELEMENT CHOICE..., check ELEMENT, uncheck ELEMENT,
 * press BUTTON, page NAME, next, back, finish, ok, cancel. End of input cancels the task.
 */
public class UserTaskManager
{
	private static final Class[] NONE = new Class[0];
	private static final String BOUND_KINDS = " text number check list combo radio table ";

	/** The console input shared by all tasks, made again when System.in is replaced. */
	private static InputStream s_in;
	private static BufferedReader s_reader;

	private String m_sTask;
	private boolean m_bWizard;
	private DataBean m_bean;
	private Locale m_locale;
	private UtResourceLoader m_res;
	private Control m_task;
	/** Every element (task and pages too) in definition order. */
	private Vector m_vecControls = new Vector();
	private Vector m_vecPages = new Vector();
	/** Wizard pages shown before the current one, for Back. */
	private Vector m_vecHistory = new Vector();
	private Vector m_vecNodes = new Vector();
	/** Name of a dropdown table cell -> Vector of its ValueDescriptors. */
	private Hashtable m_hCellValues = new Hashtable();
	private Vector m_vecActionListeners = new Vector();
	private Vector m_vecCancelListeners = new Vector();
	private Vector m_vecCommitListeners = new Vector();
	private int m_iPage;
	private boolean m_bOpen;

	/**
	 * One element of the panel definition and its state.
	 */
	private static class Control
	{
		String strName, strBare, strKind, strPage, strAttr, strCaption, strHint, strValue;
		Control parent;
		boolean bBound, bEnabled, bShown, bReadOnly, bChecked, bAddedRows;
		Vector vecChoices = new Vector();
		int iSelected = -1;
		Vector vecRows = new Vector();
		Vector vecSelRows = new Vector();
		String[] strColumns;
		TreeNode node;
	}

	/**
	 * A node of a tree element.
	 */
	private static class TreeNode
	{
		NodeDescriptor nd;
		TreeNode parent;
		Control tree;
		String strHint;
	}

	/**
	 * A task opened by another task; it runs modal on the same console.
	 */
	public UserTaskManager(String strResource, String strTask, DataBean[] beans, Locale unused, UserTaskManager owner)
	{
		this(strResource, strTask, beans, (owner == null) ? null : owner.getLocale());
	}

	/**
	 * A task opened by the console.
	 */
	public UserTaskManager(String strResource, String strTask, DataBean[] beans, Locale unused, UserContext owner)
	{
		this(strResource, strTask, beans, (owner == null) ? null : owner.getLocale());
	}

	private UserTaskManager(String strResource, String strTask, DataBean[] beans, Locale locale)
	{
		m_sTask = strTask;
		m_bean = (beans == null || beans.length == 0) ? null : beans[0];
		m_locale = (locale == null) ? Locale.getDefault() : locale;
		m_res = new UtResourceLoader(strResource, m_locale);
		String strPath = strResource.replace('.', '/') + ".pdml";
		Element task = null;
		try
		{
			InputStream in = UserTaskManager.class.getClassLoader().getResourceAsStream(strPath);
			Vector vec = elements(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
			for (int i = 0; i < vec.size() && task == null; i++)
				if (strTask.equals(((Element)vec.elementAt(i)).getAttribute("name")))
					task = (Element)vec.elementAt(i);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("cannot read panel definition " + strPath + ": " + e);
		}
		if (task == null)
			throw new IllegalArgumentException("no task " + strTask + " in " + strPath);
		m_bWizard = task.getTagName().equals("wizard");
		m_task = add(task, null, "", null, "task");
		if (task.getTagName().equals("panel"))
		{
			parse(task, strTask, "", null);
			return;
		}
		Vector vec = elements(task);
		for (int i = 0; i < vec.size(); i++)
		{
			Control page = add((Element)vec.elementAt(i), strTask, "", null, "page");
			m_vecPages.addElement(page);
			parse((Element)vec.elementAt(i), page.strBare, page.strBare + ".", null);
		}
	}

	private static Vector elements(Element x)
	{
		Vector vec = new Vector();
		NodeList list = x.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			if (list.item(i) instanceof Element)
				vec.addElement(list.item(i));
		return vec;
	}

	/**
	 * Adds the elements inside x; static list items become choices of the parent.
	 */
	private void parse(Element x, String strPage, String strPrefix, Control parent)
	{
		Vector vec = elements(x);
		for (int i = 0; i < vec.size(); i++)
		{
			Element xChild = (Element)vec.elementAt(i);
			String strKind = xChild.getTagName();
			String strName = xChild.getAttribute("name");
			if (strKind.equals("item"))
			{
				parent.vecChoices.addElement(new ValueDescriptor(strPrefix + strName, text(strPage + "." + strName + ".TEXT", strName)));
				if (parent.iSelected < 0)
					choose(parent, 0);
				continue;
			}
			if (strKind.equals("button") && parent != null && parent.strKind.equals("radio"))
			{
				strKind = "radiobutton";
				if (parent.strValue == null || "true".equals(xChild.getAttribute("selected")))
					parent.strValue = strName;
			}
			parse(xChild, strPage, strPrefix, add(xChild, strPage, strPrefix, parent, strKind));
		}
	}

	private Control add(Element x, String strPage, String strPrefix, Control parent, String strKind)
	{
		Control c = new Control();
		c.strBare = x.getAttribute("name");
		c.strName = strPrefix + c.strBare;
		c.strKind = strKind;
		c.strPage = strPage;
		c.parent = parent;
		c.strAttr = x.hasAttribute("attribute") ? x.getAttribute("attribute") : c.strBare;
		c.bBound = BOUND_KINDS.indexOf(" " + strKind + " ") >= 0 && !"false".equals(x.getAttribute("bound"));
		c.bEnabled = !"false".equals(x.getAttribute("enabled"));
		c.bShown = !"false".equals(x.getAttribute("shown"));
		c.bReadOnly = "true".equals(x.getAttribute("readonly"));
		c.strCaption = text(((strPage == null) ? "" : strPage + ".") + c.strBare + ".TEXT", c.strBare);
		m_vecControls.addElement(c);
		return c;
	}

	private String text(String strKey, String strDefault)
	{
		String str = m_res.format(strKey);
		return str.equals(strKey) ? strDefault : str;
	}

	/**
	 * Loads the bound elements from the bean, shows the window and runs the user's commands until
	 * the task closes.
	 */
	public void invoke()
	{
		refreshAllElements();
		m_bOpen = true;
		print();
		while (m_bOpen)
		{
			String str = readLine();
			if (str == null)
			{
				cancel();
				break;
			}
			if (str.trim().length() == 0)
				continue;
			try
			{
				execute(str.trim());
			}
			catch (IllegalUserDataException e)
			{
				System.out.println("error: " + e.getMessage());
			}
			catch (RuntimeException e)
			{
				System.out.println("error: " + e);
				e.printStackTrace();
			}
			if (m_bOpen)
				print();
		}
	}

	/**
	 * Closes the task without commit or cancel.
	 */
	public void dispose()
	{
		m_bOpen = false;
	}

	public void addTaskActionListener(TaskActionListener l)
	{
		m_vecActionListeners.addElement(l);
	}

	public void addCancelListener(TaskActionListener l)
	{
		m_vecCancelListeners.addElement(l);
	}

	public void addCommitListener(TaskActionListener l)
	{
		m_vecCommitListeners.addElement(l);
	}

	public Locale getLocale()
	{
		return m_locale;
	}

	public void setEnabled(String strName, boolean b)
	{
		Control c = find(strName);
		if (c != null)
			c.bEnabled = b;
	}

	public void setShown(String strName, boolean b)
	{
		Control c = find(strName);
		if (c != null)
			c.bShown = b;
	}

	public void setReadOnly(String strName, boolean b)
	{
		Control c = find(strName);
		if (c != null)
			c.bReadOnly = b;
	}

	/**
	 * Brings a page of a sheet or wizard to front; deselecting changes nothing.
	 */
	public void setSelected(String strName, boolean b)
	{
		int i = m_vecPages.indexOf(find(strName));
		if (b && i >= 0)
			m_iPage = i;
	}

	/**
	 * Whether the page is the one shown.
	 */
	public boolean isSelected(String strName)
	{
		int i = m_vecPages.indexOf(find(strName));
		return i >= 0 && i == m_iPage;
	}

	public void setCaptionText(String strName, String strText)
	{
		Control c = find(strName);
		if (c != null)
			c.strCaption = strText;
	}

	public String getCaptionText(String strName)
	{
		Control c = find(strName);
		return (c == null) ? null : c.strCaption;
	}

	/**
	 * Sets the hint of an element or of a tree node.
	 */
	public void setHintText(String strName, String strHint)
	{
		Control c = find(strName);
		TreeNode n = node(strName);
		if (c != null)
			c.strHint = strHint;
		else if (n != null)
			n.strHint = strHint;
	}

	/**
	 * Sets the shown value of an element, or chooses the value (title or name) of a dropdown cell.
	 */
	public void setValue(String strName, String strValue)
	{
		Control c = find(strName);
		ItemDescriptor cell = (c == null) ? cell(strName) : null;
		if (c != null)
			setValue(c, strValue);
		else if (cell != null)
			setCell(cell, strValue);
	}

	private void setValue(Control c, String strValue)
	{
		if (c.strKind.equals("list") || c.strKind.equals("combo"))
		{
			choose(c, choice(c, strValue));
			if (c.strKind.equals("combo"))
				c.strValue = strValue;
		}
		else if (c.strKind.equals("check"))
			c.bChecked = "true".equalsIgnoreCase(strValue);
		else
			c.strValue = strValue;
	}

	/**
	 * A text console has no element attributes (such as selection modes) to set.
	 */
	public void setAttribute(String strName, int iAttribute, String strValue)
	{
	}

	/**
	 * Copies the element's value into the bean now.
	 */
	public void storeElement(String strName)
	{
		Control c = find(strName);
		if (c != null && c.bBound)
			store(c);
	}

	public void storeAllElements()
	{
		Control[] controls = controls();
		for (int i = 0; i < controls.length; i++)
			if (controls[i].bBound)
				store(controls[i]);
	}

	/**
	 * Reads the element again from the bean.
	 */
	public void refreshElement(String strName)
	{
		Control c = find(strName);
		if (c != null && c.bBound)
			load(c);
	}

	public void refreshAllElements()
	{
		Control[] controls = controls();
		for (int i = 0; i < controls.length; i++)
			if (controls[i].bBound)
				load(controls[i]);
	}

	/**
	 * False only for a number field whose text is not a number; then the user is told.
	 */
	public boolean isValid(String strName)
	{
		Control c = find(strName);
		if (c == null || !c.strKind.equals("number") || number(c.strValue) != null)
			return true;
		error(c.strBare + " is not a number: \"" + value(c) + "\"");
		return false;
	}

	/**
	 * Indexes of the selected (for checkable tables: checked) rows, in row order.
	 */
	public int[] getSelectedRows(String strTable)
	{
		Control c = find(strTable);
		return (c == null) ? new int[0] : selectedRows(c);
	}

	public ItemDescriptor[] getRow(String strTable, int iRow)
	{
		Control c = find(strTable);
		if (c == null || iRow < 0 || iRow >= c.vecRows.size())
			return null;
		return (ItemDescriptor[])c.vecRows.elementAt(iRow);
	}

	public void addRow(String strTable, int iRow, ItemDescriptor[] row)
	{
		Control c = find(strTable);
		if (c != null)
		{
			c.vecRows.insertElementAt(row, Math.max(0, Math.min(iRow, c.vecRows.size())));
			c.bAddedRows = true;
		}
	}

	public void removeRow(String strTable, int iRow)
	{
		Control c = find(strTable);
		if (c != null && iRow >= 0 && iRow < c.vecRows.size())
		{
			// the row's dropdown cells go with it
			ItemDescriptor[] row = (ItemDescriptor[])c.vecRows.elementAt(iRow);
			for (int i = 0; row != null && i < row.length; i++)
				if (row[i] != null && row[i].getName() != null)
					m_hCellValues.remove(row[i].getName());
			c.vecSelRows.removeElement(c.vecRows.elementAt(iRow));
			c.vecRows.removeElementAt(iRow);
		}
	}

	/**
	 * Adds a choice to the table cell of that name, which makes it a dropdown.
	 */
	public void addValidValue(String strCell, Object unused, ValueDescriptor value)
	{
		Vector vec = (Vector)m_hCellValues.get(strCell);
		if (vec == null)
		{
			vec = new Vector();
			m_hCellValues.put(strCell, vec);
		}
		vec.addElement(value);
	}

	/**
	 * Name of the selected choice of a list or combo (its title when it has no name).
	 */
	public String[] getSelectedElementNames(String strName)
	{
		Control c = find(strName);
		if (c == null || c.iSelected < 0)
			return new String[0];
		ValueDescriptor vd = (ValueDescriptor)c.vecChoices.elementAt(c.iSelected);
		return new String[] { (vd.getName() != null) ? vd.getName() : vd.getTitle() };
	}

	/**
	 * The selected node of a tree, as given to addNode.
	 */
	public AbstractDescriptor[] getSelectedElements(String strTree)
	{
		Control c = find(strTree);
		if (c == null || c.node == null)
			return new AbstractDescriptor[0];
		return new AbstractDescriptor[] { c.node.nd };
	}

	public String[] getChildElementNames(String strNode)
	{
		TreeNode n = node(strNode);
		Vector vec = (n == null) ? new Vector() : children(null, n);
		String[] str = new String[vec.size()];
		for (int i = 0; i < str.length; i++)
			str[i] = ((TreeNode)vec.elementAt(i)).nd.getName();
		return str;
	}

	/**
	 * Adds a node under the node named strParent (the last added of that name), or a root.
	 */
	public void addNode(String strTree, String strParent, Object unused, NodeDescriptor nd)
	{
		Control c = find(strTree);
		TreeNode parent = (strParent == null) ? null : node(strParent);
		if (c == null || (strParent != null && parent == null))
			return;
		TreeNode n = new TreeNode();
		n.nd = nd;
		n.parent = parent;
		n.tree = c;
		m_vecNodes.addElement(n);
	}

	/**
	 * Removes every node of that name with its subtree.
	 */
	public void removeNode(String strNode)
	{
		TreeNode n;
		while ((n = node(strNode)) != null)
			remove(n);
	}

	/**
	 * Removes a group with all its elements.
	 */
	public void removeGroup(String strGroup)
	{
		Control g = find(strGroup);
		for (int i = m_vecControls.size() - 1; g != null && i >= 0; i--)
		{
			for (Control c = (Control)m_vecControls.elementAt(i); c != null; c = c.parent)
			{
				if (c == g)
				{
					m_vecControls.removeElementAt(i);
					break;
				}
			}
		}
	}

	/**
	 * The next line of the console input (echoed), or null at its end.
	 */
	static String readLine()
	{
		if (s_in != System.in)
		{
			s_in = System.in;
			s_reader = new BufferedReader(new InputStreamReader(s_in));
		}
		String str;
		try
		{
			str = s_reader.readLine();
		}
		catch (IOException e)
		{
			str = null;
		}
		if (str != null)
			System.out.println("> " + str);
		return str;
	}

	private void execute(String strLine)
	{
		String[] str = strLine.split(" ", 3);
		String strCmd = str[0];
		String strArg = (str.length > 1) ? str[1] : "";
		String strRest = (str.length > 2) ? str[2] : "";
		Control c = find(strArg);
		ItemDescriptor cell = (c == null) ? cell(strArg) : null;
		if (strCmd.equals("show"))
			return;
		if (strCmd.equals("ok") || strCmd.equals("finish"))
			commit();
		else if (strCmd.equals("cancel"))
			cancel();
		else if (strCmd.equals("next") || strCmd.equals("back"))
			step(strCmd.equals("next"));
		else if (strCmd.equals("select") && cell != null)
		{
			if (!m_hCellValues.containsKey(strArg) || !setCell(cell, strRest))
				error("no value " + strRest + " for " + strArg);
		}
		else if (!" set select check uncheck press page ".contains(" " + strCmd + " "))
			error("unknown command " + strCmd);
		else if (c == null)
			error("unknown element " + strArg);
		else if (strCmd.equals("page"))
		{
			if (m_vecPages.contains(c))
				m_iPage = m_vecPages.indexOf(c);
			else
				error(strArg + " is not a page");
		}
		else if (strCmd.equals("press"))
		{
			if (!c.strKind.equals("button"))
				error(strArg + " is not a button");
			else if (!c.bEnabled || !shown(c))
				System.out.println("refused: " + strArg + " is " + (c.bEnabled ? "hidden" : "disabled"));
			else
				fire(m_vecActionListeners, c.strName, c.strName);
		}
		else if (editable(c))
			edit(c, strCmd, strRest);
	}

	/**
	 * set, select, check and uncheck on an element the user may change.
	 */
	private void edit(Control c, String strCmd, String strText)
	{
		String k = c.strKind;
		boolean bList = k.equals("list") || k.equals("combo");
		if (strCmd.equals("set") && (k.equals("text") || k.equals("number") || k.equals("combo")))
			setValue(c, strText);
		else if ((strCmd.equals("set") || strCmd.equals("select")) && bList)
		{
			if (choice(c, strText) < 0)
			{
				error("no choice " + strText + " in " + c.strBare);
				return;
			}
			choose(c, choice(c, strText));
		}
		else if ((strCmd.equals("check") || strCmd.equals("uncheck")) && k.equals("check"))
			c.bChecked = strCmd.equals("check");
		else if (strCmd.equals("select") && k.equals("table"))
		{
			Vector vec = new Vector();
			String[] str = strText.trim().split("\\s+");
			for (int i = 0; i < str.length && str[i].length() > 0; i++)
			{
				if (!str[i].matches("\\d{1,9}") || Integer.parseInt(str[i]) >= c.vecRows.size())
				{
					error("no row " + str[i] + " in " + c.strBare);
					return;
				}
				vec.addElement(c.vecRows.elementAt(Integer.parseInt(str[i])));
			}
			c.vecSelRows = vec;
		}
		else if (strCmd.equals("select") && k.equals("tree"))
		{
			TreeNode n = null;
			for (int i = 0; i < m_vecNodes.size() && n == null; i++)
			{
				TreeNode m = (TreeNode)m_vecNodes.elementAt(i);
				if (m.tree == c && (strText.equals(m.nd.getName()) || strText.equals(m.nd.getTitle())))
					n = m;
			}
			if (n == null)
			{
				error("no node " + strText + " in " + c.strBare);
				return;
			}
			c.node = n;
		}
		else if (strCmd.equals("select") && k.equals("radio"))
		{
			Control b = child(c, strText);
			if (b == null)
				error("no button " + strText + " in " + c.strBare);
			else if (!b.bShown || !b.bEnabled)
				System.out.println("refused: " + strText + " is " + (b.bShown ? "disabled" : "hidden"));
			else
				c.strValue = b.strBare;
		}
		else
			error("cannot " + strCmd + " " + c.strBare);
	}

	private boolean editable(Control c)
	{
		if (c.bReadOnly || !c.bEnabled)
		{
			System.out.println("refused: " + c.strBare + " is " + (c.bReadOnly ? "read-only" : "disabled"));
			return false;
		}
		return true;
	}

	private static void error(String strMessage)
	{
		System.out.println("error: " + strMessage);
	}

	/**
	 * OK or Finish: store, verify, save, tell the commit listeners, close. A number field whose
	 * text is not a number, or a verify error, keeps the task open.
	 */
	private void commit()
	{
		Control[] controls = controls();
		for (int i = 0; i < controls.length; i++)
			if (!isValid(controls[i].strName))
				return;
		storeAllElements();
		if (m_bean != null)
		{
			m_bean.verifyChanges();
			m_bean.save();
		}
		fire(m_vecCommitListeners, "COMPLETE", "COMPLETE");
		m_bOpen = false;
	}

	private void cancel()
	{
		fire(m_vecCancelListeners, "CANCEL", "CANCEL");
		m_bOpen = false;
	}

	private void fire(Vector vec, String strName, String strCommand)
	{
		TaskActionListener[] listeners = new TaskActionListener[vec.size()];
		vec.copyInto(listeners);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].actionPerformed(new TaskActionEvent(strName, strCommand));
	}

	/**
	 * Next (the bean's choice when it is a StateMachine, else the following page) or Back.
	 */
	private void step(boolean bNext)
	{
		if (!m_bWizard)
			error("not a wizard");
		else if (!bNext)
		{
			if (m_vecHistory.isEmpty())
			{
				error("no page before");
				return;
			}
			m_iPage = ((Integer)m_vecHistory.lastElement()).intValue();
			m_vecHistory.removeElementAt(m_vecHistory.size() - 1);
		}
		else
		{
			int i = (m_bean instanceof StateMachine) ? ((StateMachine)m_bean).getNextGroup(m_iPage) : m_iPage + 1;
			if (i < 0 || i >= m_vecPages.size() || i == m_iPage)
			{
				error("no next page");
				return;
			}
			m_vecHistory.addElement(Integer.valueOf(m_iPage));
			m_iPage = i;
		}
	}

	/**
	 * The element of that name: page-qualified or bare (the one on the current page first), or
	 * a page or the task itself.
	 */
	private Control find(String strName)
	{
		Control bare = null;
		for (int i = 0; strName != null && i < m_vecControls.size(); i++)
		{
			Control c = (Control)m_vecControls.elementAt(i);
			if (c.strName.equals(strName))
				return c;
			if (c.strBare.equals(strName) && (bare == null || (onPage(c) && !onPage(bare))))
				bare = c;
		}
		return bare;
	}

	private boolean onPage(Control c)
	{
		String strPage = m_vecPages.isEmpty() ? m_sTask : ((Control)m_vecPages.elementAt(m_iPage)).strBare;
		return strPage.equals(c.strPage);
	}

	private static boolean shown(Control c)
	{
		for (; c != null; c = c.parent)
			if (!c.bShown)
				return false;
		return true;
	}

	private Control[] controls()
	{
		Control[] controls = new Control[m_vecControls.size()];
		m_vecControls.copyInto(controls);
		return controls;
	}

	/**
	 * The radio button of that name in the group.
	 */
	private Control child(Control group, String strName)
	{
		for (int i = 0; strName != null && i < m_vecControls.size(); i++)
		{
			Control c = (Control)m_vecControls.elementAt(i);
			if (c.parent == group && (strName.equals(c.strBare) || strName.equals(c.strName)))
				return c;
		}
		return null;
	}

	/**
	 * Index of the choice with that title or name (bare or qualified), or -1.
	 */
	private static int choice(Control c, String str)
	{
		for (int i = 0; str != null && i < c.vecChoices.size(); i++)
		{
			ValueDescriptor vd = (ValueDescriptor)c.vecChoices.elementAt(i);
			String strName = vd.getName();
			if (str.equals(vd.getTitle()) || (strName != null && (strName.equals(str) || strName.endsWith("." + str))))
				return i;
		}
		return -1;
	}

	private static void choose(Control c, int i)
	{
		c.iSelected = i;
		c.strValue = (i < 0) ? null : ((ValueDescriptor)c.vecChoices.elementAt(i)).getTitle();
	}

	/**
	 * The shown text: for a list the selected title, else the value; never null.
	 */
	private static String value(Control c)
	{
		if (c.strKind.equals("list"))
			return (c.iSelected < 0) ? "" : ((ValueDescriptor)c.vecChoices.elementAt(c.iSelected)).getTitle();
		return (c.strValue == null) ? "" : c.strValue;
	}

	private static Double number(String str)
	{
		try
		{
			return Double.valueOf(str.trim());
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static int[] selectedRows(Control c)
	{
		Vector vec = new Vector();
		for (int i = 0; i < c.vecRows.size(); i++)
			if (c.vecSelRows.contains(c.vecRows.elementAt(i)))
				vec.addElement(Integer.valueOf(i));
		int[] rows = new int[vec.size()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((Integer)vec.elementAt(i)).intValue();
		return rows;
	}

	/**
	 * The table cell of that name.
	 */
	private ItemDescriptor cell(String strName)
	{
		for (int i = 0; i < m_vecControls.size(); i++)
		{
			Vector vecRows = ((Control)m_vecControls.elementAt(i)).vecRows;
			for (int j = 0; j < vecRows.size(); j++)
			{
				ItemDescriptor[] row = (ItemDescriptor[])vecRows.elementAt(j);
				for (int k = 0; row != null && k < row.length; k++)
					if (row[k] != null && strName.equals(row[k].getName()))
						return row[k];
			}
		}
		return null;
	}

	/**
	 * Gives a cell the title of its valid value with that title or name (any text when it has
	 * none); false when there is no such value.
	 */
	private boolean setCell(ItemDescriptor cell, String strValue)
	{
		Vector vec = (Vector)m_hCellValues.get(cell.getName());
		for (int i = 0; vec != null && i < vec.size(); i++)
		{
			ValueDescriptor vd = (ValueDescriptor)vec.elementAt(i);
			if (strValue.equals(vd.getTitle()) || strValue.equals(vd.getName()))
			{
				cell.setTitle(vd.getTitle());
				return true;
			}
		}
		if (vec == null)
			cell.setTitle(strValue);
		return vec == null;
	}

	/**
	 * The last added node of that name.
	 */
	private TreeNode node(String strName)
	{
		for (int i = m_vecNodes.size() - 1; i >= 0; i--)
		{
			TreeNode n = (TreeNode)m_vecNodes.elementAt(i);
			if (n.nd.getName().equals(strName))
				return n;
		}
		return null;
	}

	/**
	 * Children of a node, or the roots of a tree when parent is null.
	 */
	private Vector children(Control tree, TreeNode parent)
	{
		Vector vec = new Vector();
		for (int i = 0; i < m_vecNodes.size(); i++)
		{
			TreeNode n = (TreeNode)m_vecNodes.elementAt(i);
			if (n.parent == parent && (tree == null || n.tree == tree))
				vec.addElement(n);
		}
		return vec;
	}

	private void remove(TreeNode n)
	{
		Vector vec = children(null, n);
		for (int i = 0; i < vec.size(); i++)
			remove((TreeNode)vec.elementAt(i));
		m_vecNodes.removeElement(n);
		if (n.tree.node == n)
			n.tree.node = null;
	}

	private Method method(String strName, Class[] types)
	{
		try
		{
			return (m_bean == null) ? null : m_bean.getClass().getMethod(strName, types);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/**
	 * Calls a bean method; what it throws goes on to the caller.
	 */
	private Object call(Method m, Object[] args)
	{
		try
		{
			return m.invoke(m_bean, args);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException)e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void set(String strMethod, Class type, Object arg)
	{
		Method m = method(strMethod, new Class[] { type });
		if (m != null)
			call(m, new Object[] { arg });
	}

	/**
	 * Reads a bound element from the bean; a missing getter leaves it as it is.
	 */
	private void load(Control c)
	{
		String a = c.strAttr;
		String k = c.strKind;
		Method m;
		if (k.equals("text") || k.equals("number"))
		{
			if ((m = method("get" + a, NONE)) != null)
			{
				Object obj = call(m, null);
				c.strValue = (obj == null) ? "" : obj.toString();
				// integral numbers such as ports show without ".0"
				if (obj instanceof Double && c.strValue.endsWith(".0"))
					c.strValue = c.strValue.substring(0, c.strValue.length() - 2);
			}
		}
		else if (k.equals("check"))
		{
			if ((m = method("is" + a, NONE)) != null)
				c.bChecked = ((Boolean)call(m, null)).booleanValue();
		}
		else if (k.equals("list") || k.equals("combo"))
		{
			if ((m = method("get" + a + "List", NONE)) != null)
			{
				ValueDescriptor[] vd = (ValueDescriptor[])call(m, null);
				c.vecChoices = new Vector();
				for (int i = 0; vd != null && i < vd.length; i++)
					c.vecChoices.addElement(vd[i]);
				choose(c, -1);
			}
			if ((m = method("get" + a, NONE)) != null)
				setValue(c, (String)call(m, null));
		}
		else if (k.equals("radio"))
		{
			if ((m = method("get" + a + "Selection", NONE)) != null)
			{
				String[] str = (String[])call(m, null);
				Control b = (str == null || str.length == 0) ? null : child(c, str[0]);
				if (b != null)
					c.strValue = b.strBare;
			}
		}
		else if (k.equals("table"))
			loadTable(c, a);
	}

	/**
	 * Structure, count, rows, selection, in that order. A count of 0 keeps rows added by addRow.
	 */
	private void loadTable(Control c, String a)
	{
		Method m = method("get" + a + "RowStructure", NONE);
		if (m != null)
		{
			ColumnDescriptor[] cd = (ColumnDescriptor[])call(m, null);
			c.strColumns = (cd == null || cd.length == 0) ? null : new String[cd.length];
			for (int i = 0; c.strColumns != null && i < cd.length; i++)
				c.strColumns[i] = cd[i].getTitle();
		}
		Method mRow = method("get" + a + "RowAt", new Class[] { int.class });
		if ((m = method("get" + a + "RowCount", NONE)) == null || mRow == null)
			return;
		int n = ((Integer)call(m, null)).intValue();
		if (n == 0 && c.bAddedRows)
			return;
		Vector vec = new Vector();
		for (int i = 0; i < n; i++)
			vec.addElement(call(mRow, new Object[] { Integer.valueOf(i) }));
		c.vecRows = vec;
		c.vecSelRows = new Vector();
		int[] sel = ((m = method("get" + a + "Selection", NONE)) == null) ? null : (int[])call(m, null);
		for (int i = 0; sel != null && i < sel.length; i++)
			if (sel[i] >= 0 && sel[i] < n)
				c.vecSelRows.addElement(vec.elementAt(sel[i]));
	}

	/**
	 * Writes a bound element into the bean; a missing setter is skipped, and so is a number field
	 * whose text is not a number (isValid tells the user).
	 */
	private void store(Control c)
	{
		String a = c.strAttr;
		String k = c.strKind;
		if (k.equals("text") || k.equals("list") || k.equals("combo"))
			set("set" + a, String.class, value(c));
		else if (k.equals("number") && number(value(c)) != null)
			set("set" + a, double.class, number(value(c)));
		else if (k.equals("check"))
			set("set" + a, boolean.class, Boolean.valueOf(c.bChecked));
		else if (k.equals("radio"))
			set("set" + a + "Selection", String[].class, new String[] { c.strValue });
		else if (k.equals("table"))
		{
			Method m = method("set" + a + "RowAt", new Class[] { int.class, ItemDescriptor[].class });
			for (int i = 0; m != null && i < c.vecRows.size(); i++)
				call(m, new Object[] { Integer.valueOf(i), c.vecRows.elementAt(i) });
			set("set" + a + "Selection", int[].class, selectedRows(c));
		}
	}

	/**
	 * Prints the window: caption, pages, the shown elements of the current page.
	 */
	private void print()
	{
		System.out.println("== " + m_task.strCaption + " [" + m_sTask + "] ==");
		for (int i = 0; i < m_vecPages.size(); i++)
		{
			Control p = (Control)m_vecPages.elementAt(i);
			System.out.println("page: " + p.strBare + caption(p) + ((i == m_iPage) ? " *" : ""));
		}
		Control[] controls = controls();
		for (int i = 0; i < controls.length; i++)
			if (shown(controls[i]) && onPage(controls[i]) && " task page radiobutton column group ".indexOf(" " + controls[i].strKind + " ") < 0)
				print(controls[i]);
		if (m_bWizard)
		{
			boolean bLast = (m_bean instanceof StateMachine) ? ((StateMachine)m_bean).getGroupPosition(m_iPage) == 3 : m_iPage == m_vecPages.size() - 1;
			System.out.println("wizard: " + (m_vecHistory.isEmpty() ? "" : "back ") + (bLast ? "" : "next ") + "finish cancel");
		}
	}

	private void print(Control c)
	{
		String k = c.strKind;
		StringBuffer sb = new StringBuffer(c.strBare);
		if (k.equals("text") || k.equals("number"))
			sb.append(": \"").append(value(c)).append("\"").append(caption(c));
		else if (k.equals("check"))
			sb.append(c.bChecked ? ": [x]" : ": [ ]").append(caption(c));
		else if (k.equals("list") || k.equals("combo"))
		{
			sb.append(": \"").append(value(c)).append("\" choices:");
			for (int i = 0; i < c.vecChoices.size(); i++)
				sb.append((i == 0) ? " " : " | ").append(((ValueDescriptor)c.vecChoices.elementAt(i)).getTitle());
			sb.append(caption(c));
		}
		else if (k.equals("radio"))
		{
			sb.append(":");
			for (int i = 0; i < m_vecControls.size(); i++)
			{
				Control b = (Control)m_vecControls.elementAt(i);
				if (b.parent == c && b.bShown)
					sb.append(b.strBare.equals(c.strValue) ? " (*) " : " ( ) ").append(b.strBare).append(caption(b)).append(flags(b));
			}
		}
		else if (k.equals("label"))
			sb.append(": ").append((c.strValue != null) ? c.strValue : c.strCaption);
		else if (k.equals("table"))
		{
			// the bean's row structure, else the columns of the definition
			Vector vec = new Vector();
			for (int i = 0; c.strColumns != null && i < c.strColumns.length; i++)
				vec.addElement(c.strColumns[i]);
			for (int i = 0; c.strColumns == null && i < m_vecControls.size(); i++)
				if (((Control)m_vecControls.elementAt(i)).parent == c)
					vec.addElement(((Control)m_vecControls.elementAt(i)).strCaption);
			sb.append(": columns:");
			for (int i = 0; i < vec.size(); i++)
				sb.append((i == 0) ? " " : " | ").append(vec.elementAt(i));
		}
		else if (k.equals("tree"))
			sb.append(":");
		else
			sb.append(caption(c));
		System.out.println(sb.append(flags(c)).toString());
		for (int i = 0; k.equals("table") && i < c.vecRows.size(); i++)
		{
			ItemDescriptor[] row = (ItemDescriptor[])c.vecRows.elementAt(i);
			sb = new StringBuffer("  ").append(i).append(c.vecSelRows.contains(row) ? "*" : "");
			for (int j = 0; row != null && j < row.length; j++)
			{
				String strName = (row[j] == null) ? null : row[j].getName();
				sb.append(" | ").append((strName != null && m_hCellValues.containsKey(strName)) ? strName + "=" : "");
				sb.append((row[j] == null || row[j].getTitle() == null) ? "" : row[j].getTitle());
				Vector vecValues = (strName == null) ? null : (Vector)m_hCellValues.get(strName);
				for (int v = 0; vecValues != null && v < vecValues.size(); v++)
					sb.append((v == 0) ? " (choices: " : " | ").append(((ValueDescriptor)vecValues.elementAt(v)).getTitle()).append((v == vecValues.size() - 1) ? ")" : "");
			}
			System.out.println(sb.toString());
		}
		if (k.equals("tree"))
			printNodes(c, null, "  ");
	}

	private void printNodes(Control tree, TreeNode parent, String strIndent)
	{
		Vector vec = children(tree, parent);
		for (int i = 0; i < vec.size(); i++)
		{
			TreeNode n = (TreeNode)vec.elementAt(i);
			System.out.println(strIndent + n.nd.getName() + " \"" + n.nd.getTitle() + "\"" + ((n.strHint == null) ? "" : " (" + n.strHint + ")") + ((n == tree.node) ? " *" : ""));
			printNodes(tree, n, strIndent + "  ");
		}
	}

	private static String caption(Control c)
	{
		return (c.strCaption == null || c.strCaption.equals(c.strBare)) ? "" : " (" + c.strCaption + ")";
	}

	private static String flags(Control c)
	{
		return (c.bReadOnly ? " [read-only]" : "") + (c.bEnabled ? "" : " [disabled]");
	}
}
