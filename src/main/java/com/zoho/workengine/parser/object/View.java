/*
 * Holds the settings of one view definition as read by the parser, attached to the parse-tree node
 * it came from by extending the ANTLR CommonTree. The fields are plain state filled through
 * setters and read through getters, with no checks or derived values: flags start false, strings
 * start null, and every list and map starts empty so callers can add to it straight away. Getters
 * hand out the stored collection itself, so changes made through a returned list or map are seen
 * by every later reader.
 */
package com.zoho.workengine.parser.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class View extends CommonTree {
	/**
	 * viewName and viewLinkName are stored apart; getViewName returns the first and getLinkName
	 * the second.
	 */
	String viewName = null;
	String viewLinkName = null;
	String displayname = null;
	boolean allowadd = false;
	String viewType = null;
	String formName = null;
	boolean allowedit = false;
	boolean allowdelete = false;
	boolean allowduplicate = false;
	boolean allowbulkedit = false;
	boolean createCols = false;
	boolean autoView = false;
	String viewOrder = null;
	boolean issum = false;
	
	/**
	 * The settings below are kept as raw strings; no parsing or validation happens in this class.
	 */
	String criteria = null;
	String chartType = null;
	String charttitle = null;
	String displayRow = null;
	String displayRecord = null;
	String calendardisp = null;
	
	

	

	public String getCalendardisp() {
		return calendardisp;
	}

	public void setCalendardisp(String calendardisp) {
		this.calendardisp = calendardisp;
	}

	public String getDisplayRecord() {
		return displayRecord;
	}

	public void setDisplayRecord(String displayRecord) {
		this.displayRecord = displayRecord;
	}

	public String getDisplayRow() {
		return displayRow;
	}

	public void setDisplayRow(String displayRow) {
		this.displayRow = displayRow;
	}

	public String getCharttitle() {
		return charttitle;
	}

	public void setCharttitle(String charttitle) {
		this.charttitle = charttitle;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public String getCriteria() {
		return criteria;
	}

	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	/**
	 * Setters such as setSort store the caller's list as given, so a list passed in stays shared
	 * with the caller, and passing null makes the getter return null.
	 */
	List<String> sort = new ArrayList<String>(); 
	public List<String> getSort() {
		return sort;
	}

	public void setSort(List<String> sort) {
		this.sort = sort;
	}

	List<String> group = new ArrayList<String>(); 
	
	public List<String> getGroup() {
		return group;
	}

	public void setGroup(List<String> group) {
		this.group = group;
	}

	/**
	 * Column attributes; read and replaced only through getAttri and setAttri, whose names do not
	 * mention columns.
	 */
	HashMap<String, String> colAttri = new HashMap<String, String>();
	
	HashMap<String, String> colWidth = new HashMap<String, String>(); 
	
	/**
	 * Read through getFilters and replaced through setFilters, which sit apart from each other in
	 * the class.
	 */
	List<String> filter = new ArrayList<String>();

	List<String> colList= new ArrayList<String>();
	
	HashMap<String, String> customfilter = new HashMap<String, String>();
	
	HashMap<String, String> coldisplayname = new HashMap<String, String>(); 
	
	List<String> custAction = new ArrayList<String>(); 
	
	public List<String> getCustAction() {
		return custAction;
	}

	public void setCustAction(List<String> custAction) {
		this.custAction = custAction;
	}

	public HashMap<String, String> getColdisplayname() {
		return coldisplayname;
	}

	public void setColdisplayname(HashMap<String, String> coldisplayname) {
		this.coldisplayname = coldisplayname;
	}

	List<String> chartoptions = new ArrayList<String>();
	
	List<String> xAxis = new ArrayList<String>();
	
	List<String> yAxis = new ArrayList<String>(); 
	
	public List<String> getyAxis() {
		return yAxis;
	}

	public void setyAxis(List<String> yAxis) {
		this.yAxis = yAxis;
	}

	public List<String> getxAxis() {
		return xAxis;
	}

	/**
	 * The argument, whatever its name, replaces the x-axis list.
	 */
	public void setxAxis(List<String> charAxis) {
		this.xAxis = charAxis;
	}

	public List<String> getChartoptions() {
		return chartoptions;
	}

	public void setChartoptions(List<String> chartoptions) {
		this.chartoptions = chartoptions;
	}

	public HashMap<String, String> getCustomfilter() {
		return customfilter;
	}

	public void setCustomfilter(HashMap<String, String> customfilter) {
		this.customfilter = customfilter;
	}

	public boolean isIssum() {
		return issum;
	}

	public void setIssum(boolean issum) {
		this.issum = issum;
	}

	public boolean isAvg() {
		return isAvg;
	}

	public void setAvg(boolean isAvg) {
		this.isAvg = isAvg;
	}

	/**
	 * Declared after its accessors; Java field order does not matter here, and it starts false
	 * like the other flags.
	 */
	boolean isAvg = false;

	public String getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(String viewOrder) {
		this.viewOrder = viewOrder;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public List<String> getColList() {
		return colList;
	}

	public void setColList(List<String> colList) {
		this.colList = colList;
	}

	/**
	 * Returns the live filter list; adding to it changes the view's filters.
	 */
	public List<String> getFilters(){ 
		return filter;
	}
    
	public HashMap<String, String> getColWidth() {
		return colWidth;
	}

	public void setColWidth(HashMap<String, String> colWidth) {
		this.colWidth = colWidth;
	}

	public HashMap<String, String> getAttri(){
		return colAttri;
	}
	
	public void setAttri(HashMap<String, String> attri){
		this.colAttri = attri;
	}
	
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public boolean isAllowadd() {
		return allowadd;
	}
	public void setAllowadd(boolean allowadd) {
		this.allowadd = allowadd;
	}
	public boolean isAllowedit() {
		return allowedit;
	}
	public void setAllowedit(boolean allowedit) {
		this.allowedit = allowedit;
	}
	public boolean isAllowdelete() {
		return allowdelete;
	}
	public void setAllowdelete(boolean allowdelete) {
		this.allowdelete = allowdelete;
	}
	public boolean isAllowduplicate() {
		return allowduplicate;
	}
	public void setAllowduplicate(boolean allowduplicate) {
		this.allowduplicate = allowduplicate;
	}
	public boolean isAllowbulkedit() {
		return allowbulkedit;
	}
	public void setAllowbulkedit(boolean allowbulkedit) {
		this.allowbulkedit = allowbulkedit;
	}
	public boolean isCreateCols() {
		return createCols;
	}

	public void setCreateCols(boolean createCols) {
		this.createCols = createCols;
	}

	public boolean isAutoView() {
		return autoView;
	}

	public void setAutoView(boolean autoView) {
		this.autoView = autoView;
	}

	/**
	 * Builds the node from an existing parse-tree node through the CommonTree constructor; the
	 * view fields still hold their defaults until the setters run.
	 */
	public View(CommonTree t) {
		super(t);
	}
	
	public void setViewName(String name){
		this.viewName = name;
	}
	
	public String getViewName(){
		return viewName;
	}
	
	public void setViewLinkName(String linkName){
		this.viewLinkName = linkName;
	}
		
	/**
	 * Returns the value set by setViewLinkName.
	 */
	public String getLinkName(){
		return viewLinkName;
	}
	
	public void setDisplayName(String displayName){
		this.displayname = displayName;
	}
	
	public String getDisplayName(){
		return displayname;
	}
	
	/**
	 * Replaces the filter list read by getFilters.
	 */
	public void setFilters(List<String> values){
		this.filter = values;
	}
}
