/*
 * Chooses the parser for each type code of this class. 0 gives an empty id entry, 0x0013 a rule
 * entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlSXruleClass extends AddlClass implements ISXADDLContstant{

    private static final short SXD_SXRULE = 0x0013;

    public AddlSXruleClass(){
        super();
    }

    protected AddlClassData createData(short type) {
        AddlClassData data = null;

        switch (type) {
        case 0: {
            data = new AddlClassEmptyIdData(this);
            break;
        }
        case SXD_SXRULE: {
            data = new AddlClassSXruleData(this);
            break;
        }
        case -1: {
            data = new AddlClassEndData(this);
            break;
        }
        }

        // Unmatched codes leave data null, and that null is what the caller receives.
        return data;
    }

    protected String getClassName() {
        return "SXCSXrule_";
    }

}
