package com.tf.show.doc.text;

import zenrefen.jni.ZenrefenStub;

public interface Position {

    /**
     * The side of a position a caret keeps to: forward (the character after it) or backward.
     * There are just the two, given by the two getters.
     */
    public static class Bias extends ZenrefenStub {
        private static final Bias FORWARD = new Bias("Forward");

        private static final Bias BACKWARD = new Bias("Backward");

        private final String name;

        protected Bias() {
            this("Forward");
        }

        private Bias(String name) {
            this.name = name;
        }

        public static Bias getBackward() {
            return BACKWARD;
        }

        public static Bias getForward() {
            return FORWARD;
        }

        @Override
        public String toString() {
            return name;
        }

    }// end of class

}
