/*
 * Checks that subclasses of ZenrefenStub keep identity-based equals, hashCode and toString, that
 * super.clone in a Cloneable subclass gives a distinct copy of its fields, and that cloneNative
 * refuses an object that is not Cloneable.
 */
package zenrefen.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ZenrefenStubTest {

    static class Plain extends ZenrefenStub {
    }

    static class Copyable extends ZenrefenStub implements Cloneable {
        int value;

        @Override
        public Copyable clone() throws CloneNotSupportedException {
            return (Copyable) super.clone();
        }
    }

    @Test
    public void stubsAreJavaObjectsWithIdentity() throws Exception {
        Plain a = new Plain();
        Plain b = new Plain();
        assertTrue(a.equals(a));
        assertFalse(a.equals(b));
        assertEquals(System.identityHashCode(a), a.hashCode());
        assertTrue(a.toString().startsWith(Plain.class.getName() + "@"));

        Copyable original = new Copyable();
        original.value = 7;
        // The copy carries value 7 but, with identity equality, still does not equal the original.
        Copyable copy = original.clone();
        assertNotSame(original, copy);
        assertEquals(7, copy.value);
        assertFalse(original.equals(copy));
    }

    @Test(expected = CloneNotSupportedException.class)
    public void aStubThatIsNotCloneableRefusesToBeCloned() throws Exception {
        ZenrefenStub.cloneNative(new Plain());
    }
}
