/*
 * Checks that SpinnerFactory makes, for every SpinnerStyle, a new instance of the class under
 * lib.spinner.style whose name is the style's name in camel case, and that a null style throws.
 */
package lib.spinner;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerFactoryTest {

    @Test
    public void createsTheClassOfEachStyle() {
        for (SpinnerStyle style : SpinnerStyle.values()) {
            // ROTATING_PLANE -> RotatingPlane
            StringBuilder name = new StringBuilder();
            // Each underscore-separated part keeps its first letter and lowercases the rest, and
            // the parts are then joined.
            for (String part : style.name().split("_")) {
                name.append(part.charAt(0)).append(part.substring(1).toLowerCase());
            }
            assertEquals("lib.spinner.style." + name, SpinnerFactory.create(style).getClass().getName());
            // Two calls return distinct objects, so the factory never caches an instance.
            assertNotSame(SpinnerFactory.create(style), SpinnerFactory.create(style));
        }
    }

    @Test(expected = NullPointerException.class)
    public void nullStyleThrows() {
        SpinnerFactory.create(null);
    }
}
