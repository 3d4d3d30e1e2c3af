package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.formula.ErrorValue;

/**
 * Ends the calculation of a function with an error value; m_error is the error index (see
 * {@link com.tf.spreadsheet.doc.formula.ErrorCodes}).
 */
public class FunctionException extends RuntimeException {

    public byte m_error;

    public FunctionException(byte error) {
        super(null, null, false, false);
        m_error = error;
    }

    public FunctionException(ErrorValue error) {
        this(error.getType2());
    }

    @Override
    public String getMessage() {
        return new ErrorValue(m_error).getName();
    }
}
