/*
 * Holds one content-stream operator with the operands read before it; getPrevOperand pops them
 * last-first and gives null once none remain.
 */
package com.tf.thinkdroid.pdf.cpdf;

import java.util.Stack;

class GraphicsCommand {
	private String cmd;
	private Stack<Object> operands = new Stack<Object>();
	
	void addOperand(Object operand)
	{
		operands.push(operand);
	}
	
	String getOperation()
	{
		return cmd;
	}
	
	Object getPrevOperand()
	{
		return operands.empty() ? null : operands.pop();
	}
	
	void setOperation(String operation)
	{
		cmd = operation;
	}
}
