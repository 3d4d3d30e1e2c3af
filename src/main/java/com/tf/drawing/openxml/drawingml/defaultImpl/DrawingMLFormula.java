package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.Argument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class DrawingMLFormula {
    
    public Type type = null;
    /**
     * toString casts every element to ConnectionValueConverter, so only those may be added here.
     */
    public ArrayList arguments = new ArrayList();
    
    public final void addArgument(ConnectionValueConverter arg) {
        arguments.add(arg);
    }
    
    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        // Needs type set, or this throws.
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
    
    public static DrawingMLFormula parse(String formula) {
        DrawingMLFormula fm = null;
        StringTokenizer tokens = new StringTokenizer(formula);
                
        // sized by the number of tokens after the operator
        Argument[] args = new Argument[tokens.countTokens() - 1];
        // An empty string fails one line earlier: zero tokens make the array size -1, which
        // throws.
        Type type = Type.parse(tokens.nextToken());
        
        // An operator token that no Type matches makes parse return null rather than throw.
        if(type == null) {
            return fm;
        }
                
        fm = new DrawingMLFormula();
        fm.type = type;

        // Each remaining token becomes one argument in order. The count is not checked against
        // what the operator takes.
        for (int i = 0; i < args.length; i++) {
            ConnectionValueConverter cvc = ConnectionValueConverter.parse(tokens.nextToken());
            fm.arguments.add(cvc);
        }
        return fm;
    }
    
    /** The formula operators of DrawingML guides, with the token each is written as. */
    public enum Type {
        MUL_DIV("*/"), ADD_SUB("+-"), ADD_DIV("+/"), IF_ELSE("?:"), ABS("abs"), ATAN("at2"),
        COS_ATAN("cat2"), COS("cos"), MAX("max"), MIN("min"), MOD("mod"), PIN("pin"),
        SIN_ATAN("sat2"), SIN("sin"), SQRT("sqrt"), TAN("tan"), VAL("val");

        private final String token;

        Type(String token) {
            this.token = token;
        }

        /** The operator of a token; null for an unknown one. */
        public static Type parse(String token) {
            for (Type t : values()) {
                if (t.token.equals(token)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return token;
        }
    }
}
