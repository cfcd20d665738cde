/*
 * Checks that isValidPhone accepts 6 to 14 characters of digits and plus, counting the plus:
 * "+12345" is six, five or fifteen characters fail, and so does a space or a hyphen.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneValidatorTest {
    @Test
    public void digitsAndPlusOfSixToFourteen() {
        PhoneValidator validator = PhoneValidator.INSTANCE;
        assertTrue(validator.isValidPhone("+12345"));
        assertTrue(validator.isValidPhone("12345678901234"));
        assertFalse(validator.isValidPhone("12345"));
        assertFalse(validator.isValidPhone("123456789012345"));
        assertFalse(validator.isValidPhone("12 3456"));
        assertFalse(validator.isValidPhone("98-765432"));
    }
}
