package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.Argument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class DrawingMLFormula {
    
    public DrawingMLFormula$Type type = null;
    public ArrayList arguments = new ArrayList();
    
    public final void addArgument(ConnectionValueConverter arg) {
        arguments.add(arg);
    }
    
    @Override
    public final String toString() {
        // Output is the type followed by space-separated arguments, so parse can read it back.
        // Throws NullPointerException if type was never set.
        StringBuffer buf = new StringBuffer();
        buf.append(type.toString());
        Iterator it = arguments.iterator();
        ConnectionValueConverter value = null;
        while(it.hasNext()) {
            value = (ConnectionValueConverter) it.next();
            buf.append(" ");
            buf.append(value.toString());
        }
        return buf.toString();
    }
    
    /**
     * The first token is the operator and each remaining token is parsed as one argument. An
     * unknown operator returns null.
     */
    public static DrawingMLFormula parse(String formula) {
        DrawingMLFormula fm = null;
        StringTokenizer tokens = new StringTokenizer(formula);
                
        // sized by the number of tokens after the operator
        Argument[] args = new Argument[tokens.countTokens() - 1];
        DrawingMLFormula$Type type = DrawingMLFormula$Type.parse(tokens.nextToken());
        
        if(type == null) {
            return fm;
        }
                
        fm = new DrawingMLFormula();
        fm.type = type;

        for (int i = 0; i < args.length; i++) {
            ConnectionValueConverter cvc = ConnectionValueConverter.parse(tokens.nextToken());
            fm.arguments.add(cvc);
        }
        return fm;
    }
    
}
