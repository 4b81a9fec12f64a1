/*
 * Tests the Kotlin reflection wrappers whose text forms say that Kotlin reflection is not
 * available: a plain class reference, a property reference and the owner it wraps, their equality
 * and text, and the error raised when a property is read.
 */
package reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.ClassReference;

import org.junit.Test;

public class ReflectTest {

    @Test
    public void plainClassReferenceWrapsItsClass() {
        PlainClassReference reference = new PlainClassReference(String.class, "module");
        assertSame(String.class, reference.getJavaClass());
        // Equality looks only at the wrapped class: the second constructor argument differs here,
        // and the references are still equal.
        assertEquals(new PlainClassReference(String.class, "other"), reference);
        assertNotEquals(new PlainClassReference(Integer.class, "module"), reference);
        assertEquals("class java.lang.String (Kotlin reflection is not available)", reference.toString());
    }

    @Test
    public void ownerIsWrappedByKind() {
        // The last argument chooses how the owner is wrapped: 1 gives a PlainClassReference, 0
        // gives a ClassReference over the same Java class, and a null owner gives null.
        PropertyReference topLevel = new PropertyReference("r", String.class, "size", "getSize()I", 1);
        PropertyReference member = new PropertyReference("r", String.class, "size", "getSize()I", 0);
        assertTrue(topLevel.computeKotlinClass() instanceof PlainClassReference);
        assertEquals(String.class, ((ClassReference) member.computeKotlinClass()).getJClass());
        assertEquals(String.class, ((ClassReference) ReflectionHelper.createKotlinClass(String.class)).getJClass());
        assertNull(new PropertyReference("r", null, "size", "getSize()I", 0).computeKotlinClass());
    }

    @Test
    public void propertyReferencesCompareByOwnerNameSignatureAndReceiver() {
        PropertyReference reference = new PropertyReference("r", String.class, "size", "getSize()I", 0);
        assertEquals(new PropertyReference("r", String.class, "size", "getSize()I", 0), reference);
        assertEquals(new PropertyReference("r", String.class, "size", "getSize()I", 0).hashCode(), reference.hashCode());
        // Only the first argument differs, so it takes part in equality along with the owner, name
        // and signature.
        assertNotEquals(new PropertyReference("other", String.class, "size", "getSize()I", 0), reference);
        assertEquals("property size (Kotlin reflection is not available)", reference.toString());
        assertEquals("size", reference.getName());
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void readingNeedsKotlinReflection() {
        // Reading the value needs full Kotlin reflection, so invoke throws
        // KotlinReflectionNotSupportedError.
        new PropertyReference("r", String.class, "size", "getSize()I", 0).invoke();
    }
}
