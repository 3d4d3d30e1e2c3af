/*
 * Pairs a protection choice's label and checked state with the flag bit ProtectSheetAction adds to
 * the protection flags; toString returns the label.
 */
package com.tf.thinkdroid.calc.edit.action;

/*package*/ final class ProtectionOption {
        public String label = "";
        public boolean enabled = false;
        int flag;

        public ProtectionOption(String label, int flag, boolean checked) {
            this.label = label;
            this.enabled = checked;
            this.flag = flag;
        }

        public final String toString() {
            return label;
        }
    }
