/*
 * Splits page content into commands: numbers and '/'-prefixed names become operands, and the first
 * other token becomes the operator and ends the command. index carries over between calls, so each
 * call resumes where the last one stopped.
 */
package com.tf.thinkdroid.pdf.cpdf;

class GraphicsParser {
	private int index;
	private byte[] data;
	
	GraphicsParser(String page)
	{
		data = page.getBytes();
	}

	GraphicsCommand getNextCommand()
	{
		GraphicsCommand cmd = new GraphicsCommand();
		char ch;

		while (index < data.length)
		{
			ch = (char)data[index];
			// Only a digit starts a number, so a token such as "-1" or ".5" goes to parseChars and
			// becomes the operator.
			if (Character.isDigit(ch))
				cmd.addOperand(parseDigits());
			else if (Character.isWhitespace(ch))
				++index;
			else if (ch != '/')
			{
				cmd.setOperation(parseChars());
				break;
			}
			else
				cmd.addOperand(parseChars());
		}
		// Operands with no operator after them at the end of the data give null, as does an empty
		// remainder.
		return cmd.getOperation() == null ? null : cmd;
	}
	
	String parseChars()
	{
		int startIndex = index;
		char ch = (char)data[index]; 
			
		while (!Character.isWhitespace(ch))
		{
			++index;
			if (index == data.length)
				break;
			ch = (char)data[index];
		}
		return new String(data, startIndex, index - startIndex);
	}
	
	Number parseDigits()
	{
		int startIndex;
		boolean isFloat = false;
		char ch;
		
		startIndex = index;
		ch = (char)data[index];
			
		while (Character.isDigit(ch))
		{
			++index;
			if (index == data.length)
				break;
			ch = (char)data[index];
			if (ch == '.')
			{
				isFloat = true;
				++index;
				if (index == data.length)
					break;
				ch = (char)data[index];
			}
		}
		// A '.' in the token switches to Float: "0.5" gives 0.5, while "12" gives Integer 12.
		return isFloat ? new Float(new String(data, startIndex, index - startIndex))
					   : new Integer(new String(data, startIndex, index - startIndex));
	}
}
