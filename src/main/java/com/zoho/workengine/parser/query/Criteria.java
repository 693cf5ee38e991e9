package com.zoho.workengine.parser.query;

import org.antlr.runtime.tree.CommonTree;

/**
 * <p>Represented the criteria part of the query</p>
 *
 */
public class Criteria
{

	private CommonTree criteriaTree = null;
	
	private Column leftColumn = null;
	
	private String rightValue = null;
	
	private String operator = null;
	
	private  Criteria childCriteria = null;
	
	/**
	 * Empty until a child is added. toString reads it only when a child exists.
	 */
	private String logicalOpr = "";
	
	/**
	 * Set by the analyzer when the left side is a token of type 28. A rule with such a criteria
	 * passes it down to its statements.
	 */
	private boolean isFormEntity = false;
	
	/**
	 * <p>Criteria use to represent the criteria part of the query, bested to the given criteriaTree node</p>
	 * <p>If the given node has children those children also considered as criteria</p>
	 * @param criteriaTree should be in criteria node format
	 */
	public Criteria(CommonTree criteriaTree)
	{
		this.criteriaTree = criteriaTree;
	}
	
	/**
	 * <p>Returns the left column of the criteria statement</p>
	 * @return
	 */
	public Column getLeftColumn()
	{
		return leftColumn;
	}
	
	/**
	 * <p>Returns the left column name of the criteria statement</p>
	 * @return
	 */
	public String getLeftColumnName()
	{
		// Delegates to Column.toString, so the name carries a table prefix when the column's table
		// has a name.
		return leftColumn.toString();
	}
	
	/**
	 * <p>Sets the left column of the criteria statement</p>
	 * @param leftColumn
	 */
	public void setLeftColumn(Column leftColumn)
	{
		this.leftColumn = leftColumn;
	}
	
	/**
	 * <p>Returns the right value of the criteria statement</p>
	 * @return
	 */
	public String getRightValue()
	{
		return rightValue;
	}
	
	/**
	 * <p>Sets the right value for the criteria statement</p>
	 * @param rightValue
	 */
	public void setRightValue(String rightValue)
	{
		this.rightValue = rightValue;
	}
	
	/**
	 * <p>Returns the operator of the criteria statemeny</p>
	 * @return
	 */
	public String getOperator()
	{
		return operator;
	}
	
	/**
	 * <p>Sets the operator type for the criteria</p>
	 * @param operator
	 */
	public void setOperator(String operator)
	{
		this.operator = operator;
	}
	
	public boolean isFormEntity() 
	{
		return isFormEntity;
	}

	public void setFormEntity(boolean isFormEntity) 
	{
		this.isFormEntity = isFormEntity;
	}

	/**
	 * <p>When we have multiple criteria statement this method used to add the multiple criteria statement</p>
	 * <p>Sets the child criteria and also it will add the logical operator, which are used between parent and child criteria statement</p>
	 * @param logicalOperator
	 * @param childCriteria
	 */
	public void addChildCriteria(String logicalOperator, Criteria childCriteria)
	{
		// Only one child is held, so a second call replaces both the operator and the child.
		// Longer chains are built by adding a child to the child.
		logicalOpr = logicalOperator;
		
		this.childCriteria = childCriteria;
	}
	
	/**
	 * <p>Returns the child criteria, if the parent criteria have multiple criteria</p>
	 * @return
	 */
	public Criteria getChildCriteria()
	{
		return childCriteria;
	}
	
	/**
	 * <p>Returns the criteria statement in String format supports HTML text</p>
	 */
	@Override
	public String toString()
	{
		String returnString = null;
		
		// Each operand is wrapped in <i> tags for HTML display. getLeftColumnName throws
		// NullPointerException if no left column was set.
		returnString = "<i>" + getLeftColumnName() + "</i>" + " " + operator + " " + "<i>" + rightValue + "</i>";
		
		if(childCriteria != null)
		{
			// Recurses down the child chain, so any number of statements prints left to right,
			// e.g. "<i>a</i> = <i>1</i> AND <i>b</i> = <i>2</i>".
			returnString += " " + logicalOpr + " " + childCriteria.toString();
		}
		
		return returnString;
	}
}
