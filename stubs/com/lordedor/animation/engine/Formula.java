package com.lordedor.animation.engine;

import java.util.Map;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * evaluates the value formulas of animation key values, such as "0-#ppt_w/2" or "#ppt_y+.1":
 * numbers, the variables given (#ppt_x for a start value, ppt_x for a played one, $ for the key
 * value), + - * / ^, parentheses and the functions abs, sqrt, sin, cos, tan, min, max, pi and e.
 */
final class Formula {
    private final String text;
    private final Map<String, Double> variables;
    private int pos;

    private Formula(String text, Map<String, Double> variables) {
        this.text = text;
        this.variables = variables;
    }

    /** The value of the formula, or null when it is not one. */
    static Double evaluate(String text, Map<String, Double> variables) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            Formula formula = new Formula(text, variables);
            double value = formula.sum();
            formula.skip();
            return formula.pos == text.length() ? Double.valueOf(value) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean eat(char c) {
        skip();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private double sum() {
        double value = product();
        while (true) {
            if (eat('+')) value += product();
            else if (eat('-')) value -= product();
            else return value;
        }
    }

    private double product() {
        double value = power();
        while (true) {
            if (eat('*')) value *= power();
            else if (eat('/')) value /= power();
            else return value;
        }
    }

    private double power() {
        double value = unary();
        return eat('^') ? Math.pow(value, power()) : value;
    }

    private double unary() {
        if (eat('-')) return -unary();
        if (eat('+')) return unary();
        return atom();
    }

    private double atom() {
        skip();
        if (eat('(')) {
            double value = sum();
            if (!eat(')')) throw new IllegalArgumentException(text);
            return value;
        }
        int start = pos;
        char c = pos < text.length() ? text.charAt(pos) : 0;
        if (Character.isDigit(c) || c == '.') {
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
            if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')
                    && pos + 1 < text.length() && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-')) {
                pos += 2;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
            }
            return Double.parseDouble(text.substring(start, pos));
        }
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "#_$.".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        String name = text.substring(start, pos);
        if (name.isEmpty()) throw new IllegalArgumentException(text);
        if (eat('(')) {
            double first = sum();
            double second = eat(',') ? sum() : Double.NaN;
            if (!eat(')')) throw new IllegalArgumentException(text);
            switch (name) {
            case "abs": return Math.abs(first);
            case "sqrt": return Math.sqrt(first);
            case "sin": return Math.sin(first);
            case "cos": return Math.cos(first);
            case "tan": return Math.tan(first);
            case "min": return Math.min(first, second);
            case "max": return Math.max(first, second);
            default: throw new IllegalArgumentException(name);
            }
        }
        if ("pi".equals(name)) return Math.PI;
        if ("e".equals(name)) return Math.E;
        Double value = variables.get(name);
        if (value == null) throw new IllegalArgumentException(name);
        return value.doubleValue();
    }
}
